/*
 * Collects a contact and the text of a complaint or suggestion, checks that neither is empty, and
 * posts both with the "common_submit_suggest" request. The loading indicator stays up while the
 * request runs. On success it shows the server's message and closes the screen; on failure it
 * shows the error and keeps the inputs for another try.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.views.AiTitle;

import app.image.ImageManager;
import app.image.ResponseCallback;

import java.util.HashMap;

import app.util.ToastUtil;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    public AiTitle titleBar;

    public EditText contactInput;
    public EditText feedbackInput;


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.BtnSendSuggest:
                // Contact is checked first, so with both fields empty only the contact prompt
                // appears; return stops the request from being sent.
                if (TextUtils.isEmpty(contactInput.getText())) {
                    ToastUtil.showToast("请输入联系方式，方便我们后续联系到您！");
                    return;
                }
                if (TextUtils.isEmpty(feedbackInput.getText())) {
                    ToastUtil.showToast("请输入投诉或建议的内容！");
                    return;
                }
                toggleLoading(true);
                // The keys tel and content are the field names the request sends to the server.
                HashMap<String, String> post = new HashMap<>();
                post.put("tel", contactInput.getText().toString());
                post.put("content", feedbackInput.getText().toString());
                ImageManager.getInstance().requestApi("common_submit_suggest", post, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response, Object extra) {
                        // The success response is cast to a String and shown as-is as the server's
                        // message.
                        String msg = (String) response;
                        toggleLoading(false);
                        ToastUtil.showToast(msg);
                        // Loading is hidden before finish so the indicator does not outlive the
                        // screen.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The screen stays open with both inputs filled, so the user can resend
                        // without retyping.
                        ToastUtil.showToast(message);
                        toggleLoading(false);
                    }
                });
                break;
            default:
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("投诉与建议");
        titleBar.setOnBackClickListener(this);

        contactInput = findViewById(R.id.tel_et);
        feedbackInput = findViewById(R.id.content_et);


        Button sendButton = findViewById(R.id.BtnSendSuggest);
        sendButton.setOnClickListener(this);
    }

}
