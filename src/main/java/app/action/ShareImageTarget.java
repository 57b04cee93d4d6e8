/*
 * Receives the loaded bitmap and shares a link according to shareType: 0 sends to a WeChat chat, 1
 * to WeChat Moments, 2 copies the title and link to the clipboard, and 3 opens the system share
 * chooser. An imageId of -1 shares an app recommendation link with its own title and text; any
 * other id shares that image's page. Only the WeChat paths use the bitmap, as a compressed
 * thumbnail. Other shareType values do nothing.
 */
package app.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import app.image.UserManager;
import app.util.ToastUtil;
import wechat.WeChatShareHelper;

import java.io.ByteArrayOutputStream;

public final class ShareImageTarget extends SimpleTarget {
    public final BaseActivity activity;
    /**
     * -1 means there is no image, and the share becomes an app recommendation.
     */
    public final int imageId;
    /**
     * The index picked in the share menu, passed in by ImageLoader.
     */
    public final int shareType;

    public ShareImageTarget(BaseActivity activity, int imageId, int shareType) {
        this.activity = activity;
        this.imageId = imageId;
        this.shareType = shareType;
    }

    @Override
    public final void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        Bitmap bitmap = (Bitmap)resource;
        // The default link carries the image id and the current user id; it is replaced entirely
        // when imageId is -1.
        String url = "https://www.drawapp.example/?a=share&id=" + this.imageId + "&uid=" + UserManager.getInstance().getUserId() + "#&gid=1&pid=1";
        String title;
        String description;
        if (this.imageId == -1) {
            url = "https://www.drawapp.example/?uid=" + UserManager.getInstance().getUserId();
            title = "推荐你使用《羽画AI》来生成图片！";
            description = "我无意间发现了《羽画AI》这个软件，这个软件不但好用还永久免费，你也来试试！";
        } else {
            title = "分享一张精美的图片！";
            description = "我用《羽画AI》创作了一张很好看的图片，你也来试试！";
        }

        int type = this.shareType;
        if (type != 0 && type != 1) {
            if (type == 2) {
                ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Link", title + "\n" + url));
                ToastUtil.showToast("链接已复制到剪贴板");
            } else if (type == 3) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
                this.activity.startActivity(Intent.createChooser(intent, title));
            }
        } else {
            WeChatShareHelper helper = WeChatShareHelper.getInstance(this.activity);
            // Type 1 maps to the Timeline (Moments) scene, and type 0 maps to the chat session.
            int scene = this.shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = description;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Each pass checks the current output, then re-encodes at the current quality and
                // lowers it by 10. The tries therefore run at 100, 100, 90 and so on down to 10.
                // The loop stops once an output is under 32 KB or the quality reaches 0.
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] thumb;
                // lower the JPEG quality until the thumbnail is below 32 KB
                while (true) {
                    // This uses integer division: 32767 bytes gives 31 and passes, while 32768
                    // bytes gives 32 and does not.
                    if (stream.toByteArray().length / 1024 < 32) {
                        thumb = stream.toByteArray();
                        break;
                    }
                    if (quality <= 0) {
                        thumb = stream.toByteArray();
                        break;
                    }
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    quality -= 10;
                }
                // If even the lowest quality is still too large, the user sees a toast and nothing
                // is sent.
                if (thumb.length / 1024 >= 32) {
                    Toast.makeText(helper.context, "抱歉，由于图片太大，分享失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                message.thumbData = thumb;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appending the current millis keeps each request's transaction string distinct.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                if (scene == SendMessageToWX.Req.WXSceneSession) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                WeChatShareHelper.api.sendReq(req);
            } catch (Exception e) {
                // Any exception while building or sending the request is only logged, and the user
                // sees nothing.
                e.printStackTrace();
            }
        }

    }
}
