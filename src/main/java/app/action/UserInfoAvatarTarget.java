/*
 * Glide target that receives a loaded image and hands it to the user info page's crop view as a
 * Bitmap.
 */
package app.action;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.talrolor.aipaint.activity.UserInfoActivity;

public final class UserInfoAvatarTarget extends SimpleTarget {
    public final UserInfoActivity activity;    // 用户信息页面

    public UserInfoAvatarTarget(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast requires the Glide request to decode a Bitmap; any other resource type fails
        // here.
        Bitmap bitmap = (Bitmap) resource;
        activity.clipImageView.setBitmap(bitmap);
    }
}
