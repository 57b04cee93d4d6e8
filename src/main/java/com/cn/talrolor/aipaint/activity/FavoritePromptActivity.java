/*
 * Shows the user's saved prompts in a vertical list and lets them add one through a bottom popup.
 * Each resume calls refresh, which starts a new thread to load data. The first time the intent
 * carries a non-empty "prompt" extra, refresh also opens the add popup pre-filled with that text.
 * The add button opens the same popup empty. The most recently shown popup is kept in addPopup,
 * and the prompts list is shared by reference with promptAdapter.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionDispatcher;
import app.action.LoadAndUpdateTask;

import com.lxj.xpopup.core.PopupInfo;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.PromptStoreAdapter;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.PromptAddToFavoritePopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

import app.creations.PromptEntity;

import java.util.ArrayList;

public class FavoritePromptActivity extends AppCompatActivity implements View.OnClickListener, PromptAddToFavoritePopup.FavoritePromptCallback, PromptStoreAdapter.PromptStoreListener {

    public AiTitle titleView;
    public RecyclerView promptRecycler;
    public ImageView addPromptButton;

    /**
     * The adapter is given this same list in onCreate, so loaded items must be placed here and
     * then announced to the adapter.
     */
    public ArrayList<PromptEntity> prompts = new ArrayList<>();
    public PromptStoreAdapter promptAdapter = new PromptStoreAdapter();
    public Uri imageUri = null;
    public int pendingIndex;
    public String promptText;
    public PromptAddToFavoritePopup addPopup;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Registered as a field initializer so registration comes before the started state, which the
     * result API requires.
     */
    public ActivityResultLauncher<Intent> imageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this, 2));

    public final void refresh() {
        // A new plain thread is started on every refresh, so every resume triggers a reload.
        new Thread(new LoadAndUpdateTask(this, 1)).start();
        if (getIntent() != null) {
            // promptText is null only before the extra is first read, so the popup opens once per
            // activity instance even though refresh runs on each resume. A missing extra leaves it
            // null and is checked again next time; an empty extra stops later checks.
            if (promptText == null && !TextUtils.isEmpty(promptText = getIntent().getStringExtra("prompt"))) {
                PromptEntity promptEntity = new PromptEntity();
                promptEntity.content = promptText;
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupPosition = PopupPosition.Bottom;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                // The entity carries only the content text, and the activity serves as both
                // context and callback.
                BasePopupView basePopupView = new PromptAddToFavoritePopup(this, this, promptEntity);
                basePopupView.popupInfo = popupInfo;
                addPopup = (PromptAddToFavoritePopup) basePopupView.show();
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.add_prompt_button:
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupPosition = PopupPosition.Bottom;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                // Passing null instead of an entity opens the popup with no preset content.
                BasePopupView basePopupView = new PromptAddToFavoritePopup(this, this, null);
                basePopupView.popupInfo = popupInfo;
                addPopup = (PromptAddToFavoritePopup) basePopupView.show();
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_prompt);

        titleView = findViewById(R.id.favorite_prompt_title);
        titleView.setOnBackClickListener(this);
        titleView.setTitle("我的提示词");

        addPromptButton = findViewById(R.id.add_prompt_button);
        addPromptButton.setElevation(8);
        addPromptButton.setOnClickListener(this);

        // The list is set before the adapter is attached, so the first layout reads it.
        promptAdapter.prompts = prompts;
        promptAdapter.listener = this;
        promptRecycler = findViewById(R.id.prompt_store_recyclerview);
        promptRecycler.setAdapter(promptAdapter);
        promptRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public final void onResume() {
        super.onResume();
        refresh();
    }
}
