/*
 * After a send request succeeds, adds the sent text to the chat as the current user's message
 * instead of reloading the history. It then notifies the adapter and scrolls to the new message.
 * On failure it toasts the message. Both paths hide the loading indicator.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.MessageActivity;
import com.cn.talrolor.aipaint.bean.databean.MessageData;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.util.ToastUtil;

public final class SendMessageCallback extends ResponseCallback {
    public final MessageActivity activity;
    public final String text;

    @Override
    public final void onFailure(int code, String message) {
        ToastUtil.showToast(message);
        this.activity.toggleLoading(false);
    }

    @Override
    public final void onSuccess(Object result, Object extra) {
        this.activity.toggleLoading(false);
        MessageData data = new MessageData();
        data.mine = true;
        data.userpic = UserManager.getInstance().user.userpic;
        data.message = this.text;
        data.send_uid = UserManager.getInstance().user.userid;
        data.receive_uid = this.activity.peerUid;
        // The timestamp is in whole seconds since the epoch, cast to int.
        data.timestamp = (int)(System.currentTimeMillis() / 1000L);
        this.activity.messages.add(data);
        // Only the one new row at the last index is announced; for example, a list of size 5
        // inserts at position 4.
        activity.messageAdapter.notifyItemRangeInserted(activity.messages.size() - 1, 1);
        activity.messageList.smoothScrollToPosition(activity.messages.size() - 1);
    }

    public SendMessageCallback(MessageActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
}
