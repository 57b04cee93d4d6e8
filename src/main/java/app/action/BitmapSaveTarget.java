/*
 * Receives a loaded bitmap and writes it to a new file in the app's files directory. It then
 * points the prompt entity at that file, inserts the entity into the prompt database and refreshes
 * the activity. An IOException while writing skips the insert and refresh and shows a failure
 * toast instead.
 */
package app.action;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.AppPreferences;
import app.creations.PromptEntity;
import app.util.ToastUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaveTarget extends SimpleTarget<Bitmap> {

    public final FavoritePromptActivity activity;
    public final PromptEntity entry;

    public BitmapSaveTarget(FavoritePromptActivity activity, PromptEntity entity) {
        this.activity = activity;
        this.entry = entity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        try {
            // The name is the current millisecond count plus .jpg, so each save gets a fresh file.
            File file = new File(activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
            if (!TextUtils.isEmpty(entry.picture)) {
                // Any earlier picture is only marked for deletion when the VM exits, not removed
                // now.
                new File(entry.picture).deleteOnExit();
            }
            // The entity's path is changed before the write, so it already holds the new path if
            // writing then fails.
            entry.picture = file.getAbsolutePath();
            try (FileOutputStream fos = new FileOutputStream(entry.picture)) {
                // The bitmap is written in WEBP format at quality 100, and try-with-resources
                // closes the stream after the flush.
                resource.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                fos.flush();
            }
            AppPreferences.getInstance().database.promptDao().insert(entry);
            activity.refresh();
            return;
        } catch (IOException ignore) {
            ignore.printStackTrace();
            ToastUtil.showToast("图片保存失败！");
        }
    }

}
