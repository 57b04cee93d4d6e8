/*
 * Shows a one-to-one chat with a peer user named by the launching intent's uid, nickname and
 * userpic extras. onCreate wires the views, binds the shared messages list to the adapter and
 * requests the history once. While the screen is resumed, pollNewMessages asks every 10 seconds
 * for messages after lastMessageId and appends them to that same list. Sending goes through
 * onClick, which clears the input and hands the text to a send callback. A global layout listener
 * tracks whether the soft keyboard is open and jumps to the last message when it opens.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.MessageHistoryCallback;
import app.action.SendMessageCallback;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.adapter.MessageAdapter;
import com.cn.talrolor.aipaint.bean.databean.MessageData;
import com.cn.talrolor.aipaint.views.AiTitle;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    public AiTitle titleBar;
    public RecyclerView messageList;
    public TextView sendButton;
    public EditText messageInput;
    public String peerNickname = "";
    public String peerUserpic = "";
    public MessageAdapter messageAdapter = new MessageAdapter();
    /**
     * The adapter holds this same list object from onCreate on, so appending here and then
     * notifying the adapter is how new rows appear.
     */
    public ArrayList messages = new ArrayList();
    public int peerUid = 0;
    /**
     * Starts at -1 and is sent as mid in each poll. The poll raises it only for messages from the
     * peer, so the user's own messages never move it.
     */
    public int lastMessageId = -1;
    /**
     * Lets the layout listener act once per keyboard opening instead of on every layout pass.
     */
    public boolean keyboardVisible = false;
    /**
     * Set in onResume and cleared in onPause. A poll response that arrives after onPause reads
     * false and schedules no further poll.
     */
    public boolean resumed = false;
    // Polls for new messages and re-schedules itself every 10 seconds while resumed.
    public Runnable pollNewMessages = new Runnable() {
        @Override
        public final void run() {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(peerUid));
            params.put("mid", String.valueOf(lastMessageId));
            ImageManager.getInstance().requestApi("load_user_new_message", params, new ResponseCallback() {
                @Override
                public final void onSuccess(Object response, Object request) {
                    String data = (String) response;
                    // Taken before parsing so the inserted range starts at the old end: with 12
                    // messages held and 3 parsed, positions 12 to 14 are announced.
                    int curMessageCount = messages.size();
                    int newMessageCount = 0;
                    try {
                        JSONArray jArray = new JSONArray(data);
                        newMessageCount = 0;
                        for (int i = 0; i < jArray.length(); i++) {
                            MessageData message = new MessageData(jArray.getJSONObject(i));
                            // A message counts as mine when its sender matches the logged-in user
                            // id. Mine get the user's own picture and the rest get the peer's.
                            message.mine = UserManager.getInstance().getUserId() == message.send_uid;
                            message.userpic = message.mine ? UserManager.getInstance().user.userpic : peerUserpic;
                            if (!message.mine && message.id > lastMessageId) {
                                lastMessageId = message.id;
                            }
                            newMessageCount++;
                            messages.add(message);
                        }
                    } catch (JSONException e) {
                    }
                    // If parsing fails partway, the messages already added are still counted here
                    // and announced. An empty array announces nothing and does not scroll.
                    if (newMessageCount > 0) {
                        messageAdapter.notifyItemRangeInserted(curMessageCount, newMessageCount);
                        messageList.smoothScrollToPosition(messages.size());
                    }
                    if (resumed) {
                        // onPause removes the callback through sendButton, so posting and removal
                        // must stay on the same view. A poll that onResume posted while this request
                        // was out is dropped, so one chain runs.
                        sendButton.removeCallbacks(pollNewMessages);
                        sendButton.postDelayed(pollNewMessages, 10000L);
                    }
                }
            });
        }
    };

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendMessageButton:
                // Empty text does nothing. Otherwise the field is cleared before the request
                // starts, and the text travels with SendMessageCallback instead of being read back
                // from the field.
                String msg = messageInput.getText().toString();
                if (!TextUtils.isEmpty(msg)) {
                    messageInput.setText("");
                    toggleLoading(true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", String.valueOf(peerUid));
                    params.put("message", msg);
                    ImageManager.getInstance().requestApi("send_message_to_user", params, new SendMessageCallback(this, msg));
                }
                return;
            // The title bar's back icon reports here, because onCreate passes this activity to
            // setOnBackClickListener.
            case R.id.backIcon:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Missing extras leave nickname and userpic null and uid 0, and that 0 is then sent as the
        // peer id.
        peerNickname = getIntent().getStringExtra("nickname");
        peerUserpic = getIntent().getStringExtra("userpic");
        peerUid = getIntent().getIntExtra("uid", 0);
        titleBar = findViewById(R.id.titleBackView);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle(peerNickname);
        messageInput = findViewById(R.id.inputMessageView);
        sendButton = findViewById(R.id.sendMessageButton);
        sendButton.setOnClickListener(this);
        messageList = findViewById(R.id.messageList);
        // Vertical and not reversed, so the newest message is at the bottom.
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);
        messageAdapter.data = messages;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(peerUid));
        // The history request sends only the peer uid, and its callback is handed this activity.
        ImageManager.getInstance().requestApi("load_user_message", params, new MessageHistoryCallback(this));
        messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // A visible frame more than 15% shorter than the root view means the soft keyboard is open.
                Rect r = new Rect();
                messageList.getWindowVisibleDisplayFrame(r);
                int screenHeight = messageList.getRootView().getHeight();
                // Example: with a root 2000 px tall and the visible bottom at 1200, the gap of 800
                // exceeds 300, so the keyboard counts as open. At a bottom of 1950, the 50 px gap
                // counts as closed.
                if (screenHeight - r.bottom > 0.15d * screenHeight) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        // Runs only on the change from closed to open, jumping without animation
                        // to the last index.
                        messageList.scrollToPosition(messages.size() - 1);
                        return;
                    }
                    return;
                }
                if (keyboardVisible) {
                    keyboardVisible = false;
                }
            }
        });
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        // Dropping the pending poll stops the chain. A request already in flight is stopped by the
        // resumed check in its response.
        sendButton.removeCallbacks(pollNewMessages);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // After each resume the first poll waits 10 seconds instead of running at once.
        sendButton.postDelayed(pollNewMessages, 10000L);
    }
}
