/*
 * Rebuilds the conversation list from a JSON array response, flagging each entry whose sender
 * matches the activity's myUid. It then refreshes the adapter and scrolls toward the end of the
 * list.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.MessageListActivity;
import com.cn.talrolor.aipaint.bean.databean.MessageListItem;
import app.image.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;

public final class MessageListCallback extends ResponseCallback {
    public final MessageListActivity activity;

    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;

        try {
            JSONArray array = new JSONArray(response);
            // The list is cleared only once the response parses as an array. A bad entry stops the
            // loop, and the entries added before it are kept.
            this.activity.conversations.clear();
            int i = 0;

            for(int count = array.length(); i < count; ++i) {
                MessageListItem item = new MessageListItem(array.getJSONObject(i));
                // Ownership is decided by a direct uid comparison against the activity's stored
                // uid.
                item.mine = item.send_uid == this.activity.myUid;
                this.activity.conversations.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.activity.conversationAdapter.notifyDataSetChanged();
        activity.conversationList.smoothScrollToPosition(activity.conversations.size());
    }

    public MessageListCallback(MessageListActivity activity) {
        this.activity = activity;
    }
}
