/*
 * Fills a chat screen with message history from a JSON array response. Each message is marked as
 * sent by the current user or by the peer and gets the matching avatar. The highest peer message
 * id is tracked. The list is then redrawn and scrolled to the last message.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.MessageActivity;
import com.cn.talrolor.aipaint.bean.databean.MessageData;
import app.image.ResponseCallback;
import app.image.UserManager;

import org.json.JSONArray;
import org.json.JSONException;

public final class MessageHistoryCallback extends ResponseCallback {
    public final MessageActivity activity;

    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;

        try {
            JSONArray array = new JSONArray(response);
            // The list is cleared only after the array parses, so invalid JSON keeps the old
            // messages. An error partway through the array keeps the entries parsed before it.
            this.activity.messages.clear();
            int i = 0;

            for(int count = array.length(); i < count; ++i) {
                MessageData data = new MessageData(array.getJSONObject(i));
                if (UserManager.getInstance().getUserId() == data.send_uid) {
                    data.mine = true;
                    data.userpic = UserManager.getInstance().user.userpic;
                } else {
                    data.mine = false;
                    data.userpic = this.activity.peerUserpic;
                    // lastMessageId counts only the peer's messages and only moves upward; for
                    // example, peer ids 7, 12 and 9 leave it at 12 if it started lower.
                    if (data.id > this.activity.lastMessageId) {
                        this.activity.lastMessageId = data.id;
                    }
                }

                this.activity.messages.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a parse error, so the adapter reflects whatever the list holds at
        // that point.
        this.activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
    }

    public MessageHistoryCallback(MessageActivity activity) {
        this.activity = activity;
    }
}
