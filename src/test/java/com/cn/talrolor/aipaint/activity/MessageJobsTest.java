/*
 * Robolectric tests of private messages between two accounts on the test server: the conversation
 * list reached from the user centre, the chat screen's history and sending, and its timed poll for
 * new messages. The peer is a second account made with the plaza helpers that writes through the
 * raw API. The app side is logged in with home(), so UserManager holds the receiving user's id. A
 * chat is opened with the peer's uid and a nickname extra, and the poll test advances the main
 * looper in ten-second steps so the poll fires.
 */
package com.cn.talrolor.aipaint.activity;

import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.api;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.author;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.home;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.me;
import static com.cn.talrolor.aipaint.fragment.PlazaJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.bean.databean.MessageData;

import app.image.UserManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /** The peer (another user) writes to the user logged in through the app. */
    static void say(String peer, String text) throws Exception {
        // The recipient id is read from UserManager at call time, so call this only after home()
        // has logged in the receiving user.
        api(peer, "send_message_to_user", null, "uid", "" + UserManager.getInstance().getUserId(), "message", text);
    }

    static MessageData last(MessageActivity c) {
        // Needs at least one message: on an empty list the index size() - 1 is -1 and get throws.
        return (MessageData) c.messages.get(c.messages.size() - 1);
    }

    @Test
    public void conversationListFromTheUserCentreOpensTheChat() throws Exception {
        String peer = author("p10-list-peer");
        JSONObject other = me(peer);
        MainActivity main = home("p10-list-me");
        say(peer, "你好");
        main.selectTab(3);
        TestServer.settle();
        // The chat button in the user centre's info panel opens the conversation list.
        main.userCenterFragment.userInfoPanel.findViewById(R.id.up_chat_btn).performClick();
        assertTrue(started(main, MessageListActivity.class) != null);

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        TestServer.settle();
        assertEquals(1, list.conversations.size());
        // Under Robolectric the list is never given a size, so it is measured and laid out at
        // 480x800 by hand; without this there is no view holder at position 0 to click.
        list.conversationList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.conversationList.layout(0, 0, 480, 800);
        list.conversationList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = started(list, MessageActivity.class);
        assertEquals(other.getInt("userid"), chat.getIntExtra("uid", 0));
        assertEquals(other.getString("nickname"), chat.getStringExtra("nickname"));
    }

    static MessageActivity chat(String peer) throws Exception {
        // The peer's numeric id goes under uid, which names the other side of the chat; the
        // nickname extra is only a label here.
        Intent i = new Intent().putExtra("uid", me(peer).getInt("userid")).putExtra("nickname", "peer");
        MessageActivity c = Robolectric.buildActivity(MessageActivity.class, i.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        TestServer.settle();
        return c;
    }

    @Test
    public void chatShowsHistoryAndSends() throws Exception {
        String peer = author("p10-chat-peer");
        home("p10-chat-me");
        say(peer, "在吗");
        MessageActivity c = chat(peer);
        assertEquals(1, c.messages.size());
        c.messageInput.setText("在的");
        c.sendButton.performClick();
        TestServer.settle();
        assertEquals(2, c.messages.size());
        assertTrue(last(c).mine);
        assertTrue(api(peer, "load_user_message", null, "uid", "" + UserManager.getInstance().getUserId()).contains("在的"));
    }

    @Test
    public void pollFetchesOnlyMessagesAfterTheLastPeerId() throws Exception {
        String peer = author("p10-poll-peer");
        home("p10-poll-me");
        say(peer, "一");
        MessageActivity c = chat(peer);
        // lastMessageId holds the id of the newest message from the peer, and the poll asks for
        // messages after it.
        int first = c.lastMessageId;
        assertEquals(last(c).id, first);
        c.messageInput.setText("二");
        c.sendButton.performClick();
        TestServer.settle();
        // Sending one's own message leaves lastMessageId unchanged.
        assertEquals(first, c.lastMessageId);
        say(peer, "三");
        // Ten seconds of idle time lets the poll fire; it brings only the peer's 三, making three
        // messages in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.settle();
        assertEquals(3, c.messages.size());
        assertEquals("三", last(c).message);
        assertEquals(last(c).id, c.lastMessageId);
        // A second poll with nothing new adds nothing, so the request fetches only ids after
        // lastMessageId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestServer.settle();
        assertEquals(3, c.messages.size());
    }
}
