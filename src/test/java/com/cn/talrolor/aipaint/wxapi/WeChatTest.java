/*
 * Each test starts by wrapping the SDK handle in WeChatShareHelper.api in a dynamic proxy. The
 * proxy forwards every call and, for sendReq, records the request and the SDK's return value. The
 * login test sends an auth request from VipActivity and answers it with a SendAuth.Resp through
 * WXEntryActivity. It then resumes the screen so the code reaches TestServer and checks the stored
 * token and flags. The other tests check a Moments share's scene, URL and thumbnail, and the toast
 * for a cancelled share.
 */
package com.cn.talrolor.aipaint.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.VipActivity;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.action.ActionDispatcher;
import app.action.ShareImageTarget;
import app.image.UserManager;
import app.prefs.AppPreferences;
import wechat.WeChatShareHelper;

/**
 * WeChat is absent under Robolectric: the SDK's sendReq finds no WeChat app and returns false. The
 * requests the app sends are seen through a recorder around the SDK's IWXAPI, and the test plays
 * WeChat's answer by handing WXEntryActivity the SDK's response object.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Appended together on every sendReq, so index i in sent and in answers describe the same
     * call.
     */
    private final List<BaseReq> sent = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void recordRequests() {
        // getInstance runs first so that api holds the SDK handle when it is read and wrapped.
        WeChatShareHelper.getInstance(RuntimeEnvironment.getApplication());
        IWXAPI sdk = WeChatShareHelper.api;
        WeChatShareHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Every call goes to the SDK with the same arguments and its answer is
                    // returned unchanged; recording comes after the call.
                    Object answer = method.invoke(sdk, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                        answers.add(answer);
                    }
                    return answer;
                });
    }

    @Test
    public void weChatCodeLogsTheUserIn() {
        TestServer.start();
        // An empty user and cleared preferences make this a first login.
        UserManager.getInstance().user = new UserInfo();
        AppPreferences.getInstance().preferences.edit().clear().commit();
        ActivityController<VipActivity> screen = Robolectric.buildActivity(VipActivity.class).setup();
        // Confirming this action sends the auth request, which the proxy records as sent.get(0).
        new ActionDispatcher(screen.get(), 0).onConfirm();
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("none", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WeChat's answer echoes the request's state and carries the login code.
        resp.state = req.state;
        resp.code = "wx-login-test";
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).create();
        entry.get().onResp(resp);
        // The entry activity finishes itself once it has handed the answer over.
        assertTrue(entry.get().isFinishing());
        // The pause and resume send the pending code; the settle lets the server's answer come
        // back.
        screen.pause().resume();
        TestServer.settle();

        UserManager users = UserManager.getInstance();
        SharedPreferences prefs = AppPreferences.getInstance().preferences;
        assertTrue(users.isLoggedIn());
        // The token is also stored in preferences under conf_user_token.
        assertEquals(users.user.token, prefs.getString("conf_user_token", null));
        assertTrue(prefs.getBoolean("conf_check_invite_code", false));
        // The code is cleared once used, so a later resume does not send it again.
        assertEquals(null, BaseActivity.pendingWxCode);
    }

    @Test
    public void shareToMomentsSendsTheLinkAndThumbnail() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        Bitmap thumb = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // Handing the target a loaded thumbnail sends the share at once.
        new ShareImageTarget(activity, 42, 1).onResourceReady(thumb, null);

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The link carries the shared id 42 and the current user's id.
        assertEquals("https://www.drawapp.example/?a=share&id=42&uid=" + UserManager.getInstance().getUserId()
                + "#&gid=1&pid=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A raw 100×100 ARGB bitmap is 40,000 bytes, so the thumbnail is sent compressed and must
        // come in under 32 KiB.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length < 32 * 1024);
        // The SDK finds no WeChat app here and refuses to send.
        assertEquals(List.of(false), answers);
    }

    @Test
    public void cancelledShareIsReported() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();

        // A cancelled share shows the "取消分享" toast and closes the entry activity.
        entry.onResp(resp);

        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
