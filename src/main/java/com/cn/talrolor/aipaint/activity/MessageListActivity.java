/*
 * Lists the user's message conversations in a vertical list whose rows come from the shared
 * conversations list. onCreate only wires the title bar, the list and the adapter, and makes this
 * activity the adapter's item listener. The data request runs in onResume, so the list is fetched
 * again each time the screen comes back to the front.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.MessageListCallback;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.MessageListAdapter;
import com.cn.talrolor.aipaint.views.AiTitle;

import app.image.ImageManager;
import app.image.UserManager;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, MessageListAdapter.MessageItemListener {
    public AiTitle titleBar;
    public RecyclerView conversationList;
    public MessageListAdapter conversationAdapter = new MessageListAdapter();
    /**
     * Handed to conversationAdapter as its data in onCreate, so filling this list is what the
     * adapter shows.
     */
    public ArrayList conversations = new ArrayList();
    /**
     * Read once in onCreate from the logged-in user.
     */
    public int myUid = 0;

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        if (view.getId() == R.id.backIcon) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        myUid = UserManager.getInstance().getUserId();
        titleBar = findViewById(R.id.titleBackView);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle("消息中心");
        conversationList = findViewById(R.id.messageList);
        conversationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        conversationList.setAdapter(conversationAdapter);
        conversationAdapter.data = conversations;
        conversationAdapter.listener = this;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // No parameters are sent, and the callback receives this activity. The request repeats on
        // every resume, including the first one after onCreate.
        ImageManager.getInstance().requestApi("load_message_conv_list", null, new MessageListCallback(this));
    }
}
