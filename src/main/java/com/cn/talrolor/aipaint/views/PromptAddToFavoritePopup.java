/*
 * A bottom popup for editing a PromptEntity, with its title in the prompt field, its content in
 * the negative field and its picture loaded by Glide. Save copies both fields back into the entity
 * and casts the callback to FavoritePromptActivity. If the activity holds an image URI, the entity
 * is handed to BitmapSaveTarget once the bitmap loads; otherwise it goes straight into the prompt
 * DAO and the activity refreshes. The image button opens a content picker through the activity's
 * launcher. Both buttons do nothing without a callback.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.BitmapSaveTarget;
import app.action.LoadAndUpdateTask;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.lxj.xpopup.core.BottomPopupView;

import app.creations.PromptEntity;
import app.prefs.AppPreferences;
import util.DensityUtil;

public class PromptAddToFavoritePopup extends BottomPopupView implements View.OnClickListener {
    public TextView saveButton;
    public EditText promptEdit, negativeEdit;
    public ImageView imageView;
    public FavoritePromptCallback callback;
    public PromptEntity favorite;
    public TextView titleView;
    public View divider;

    public interface FavoritePromptCallback {
    }

    public PromptAddToFavoritePopup(@NonNull Context context, FavoritePromptCallback callback, PromptEntity favorite) {
        super(context);
        this.callback = callback;
        // A null entity becomes a new PromptEntity, so onCreate and onClick can read and write its
        // fields without checks.
        if (favorite != null) {
            this.favorite = favorite;
        } else {
            this.favorite = new PromptEntity();
        }
    }

    @Override
    public int getImplLayoutId() {
        return 2131493031;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        titleView = findViewById(R.id.txtTitle);
        imageView = findViewById(R.id.btnImage);
        imageView.setOnClickListener(this);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        negativeEdit = findViewById(R.id.edtNegative);
        promptEdit = findViewById(R.id.edtPrompt);
        divider = findViewById(R.id.divider);
        // post runs LoadAndUpdateTask on the UI thread after the current frame instead of during
        // onCreate.
        promptEdit.post(new LoadAndUpdateTask(this, 7));
        // Called after every lookup because it uses titleView, promptEdit and negativeEdit without
        // null checks.
        applyLightTheme();

        promptEdit.setText(favorite.title);
        negativeEdit.setText(favorite.content);
        // A null or empty picture leaves imageView as it is.
        if (!TextUtils.isEmpty(favorite.picture)) {
            Glide.with(imageView).load(favorite.picture).into(imageView);
        }
    }

    @Override
    public final void applyLightTheme() {
        super.applyLightTheme();
        titleView.setTextColor(getResources().getColor(2131099674));
        if (saveButton != null) {
            saveButton.setTextColor(getResources().getColor(2131099674));
        }
        findViewById(R.id.contentView).setBackgroundColor(getResources().getColor(2131099677));
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(2131099679));
        }

        // The popup background uses popupInfo.borderRadius for the first two corner radii and 0 for the last
        // two.
        getPopupImplView().setBackground(DensityUtil.createDrawable(getResources().getColor(2131099675), popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f));
        promptEdit.setHintTextColor(Color.parseColor("#888888"));
        promptEdit.setTextColor(Color.parseColor("#333333"));
        negativeEdit.setHintTextColor(Color.parseColor("#888888"));
        negativeEdit.setTextColor(Color.parseColor("#555555"));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                if (callback != null) {
                    // The edits are copied first so both save paths receive the updated entity.
                    favorite.title = promptEdit.getText().toString();
                    favorite.content = negativeEdit.getText().toString();
                    FavoritePromptActivity activity = (FavoritePromptActivity) callback;
                    // With a chosen image the entity is saved once the bitmap has loaded
                    if (activity.imageUri != null) {
                        // Saving with an image finishes later, when Glide delivers the bitmap to
                        // BitmapSaveTarget.
                        Glide.with(activity).asBitmap().load(activity.imageUri).into(new BitmapSaveTarget(activity, favorite));
                    } else {
                        // Without an image the insert happens at once and the activity reloads its
                        // data.
                        AppPreferences.getInstance().database.promptDao().insert(favorite);
                        activity.refresh();
                    }
                    // Dismisses at once on both paths, even while a bitmap load is still pending.
                    activity.addPopup.dismiss();
                }
                break;
            case R.id.btnImage:
                if (callback != null) {
                    FavoritePromptActivity activity = (FavoritePromptActivity) callback;
                    // The picked image goes back through the activity's imageLauncher. This
                    // popup does not update imageView itself.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.imageLauncher.launch(intent);
                }
                break;
        }
    }
}
