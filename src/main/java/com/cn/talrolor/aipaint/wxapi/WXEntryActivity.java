/*
 * Entry activity that WeChat starts to return results for share and login requests. onCreate makes
 * sure WeChatShareHelper is set up, then passes the launching intent to its api, which calls back
 * into onReq or onResp. Each of those callbacks finishes the activity once it has handled a
 * request or response.
 */
package com.cn.talrolor.aipaint.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wechat.WeChatShareHelper;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before reading WeChatShareHelper.api so that the static api can be filled in; if
        // it is still null, the intent is ignored and the activity stays open.
        WeChatShareHelper.getInstance(this);
        Intent intent = getIntent();
        IWXAPI api = WeChatShareHelper.api;
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public final void onReq(BaseReq req) {
        // Only the show-message command closes the activity here; any other request type leaves it
        // open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;
        }
    }

    @Override
    public final void onResp(BaseResp resp) {
        // A login response stores its code in pendingWxCode and finishes without a toast, so the
        // share messages below are never shown for login.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            pendingWxCode = ((SendAuth.Resp) resp).code;
            finish();
            return;
        }
        // The default text remains for any errCode not listed below.
        String result = "未知错误";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "微信分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:

                result = "分享失败";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                result = "分享被拒绝";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:

                result = "不支持分享";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                result = "一般错误";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
}
