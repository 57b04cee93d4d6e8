package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's handle on the WeChat SDK, used for login and share: one per application, it creates
 * the IWXAPI for the app id and registers the app with WeChat.
 */
public final class WeChatShareHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信开放平台 AppID

    private static WeChatShareHelper instance;

    /**
     * Set by getInstance; login requests, shares and WXEntryActivity all go through it.
     */
    public static IWXAPI api;

    public final Context context;

    private WeChatShareHelper(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatShareHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WeChatShareHelper(app);
        }
        return instance;
    }
}
