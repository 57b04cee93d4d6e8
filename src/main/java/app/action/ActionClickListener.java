/*
 * Sends clicks from several screens through one handler. The constructor stores the object that
 * owns the clicked view and a type code. onClick casts that object to the class expected for that
 * type, then acts on it. Depending on the type, it flips the VIP page between its membership and
 * points panels, forwards a delete from a share list row, opens an action menu for a favorite
 * prompt, selects a VIP option, or adds a hot topic. If a source is paired with the wrong type, a
 * ClassCastException occurs only when the click happens.
 */
package app.action;

import com.lxj.xpopup.core.PopupInfo;

import android.view.Gravity;
import android.view.View;

import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.activity.VipActivity;
import com.cn.talrolor.aipaint.adapter.CreationShareAdapter;
import com.cn.talrolor.aipaint.adapter.PromptStoreAdapter;
import com.cn.talrolor.aipaint.adapter.VipListAdapter;
import com.cn.talrolor.aipaint.views.TopicPicker;
import com.lxj.xpopup.impl.AttachListPopupView;

import app.image.UserManager;

public final class ActionClickListener implements View.OnClickListener {
    public final int type; // 点击类型，0-切换充值方式，1-分享列表项，2-提示词操作菜单，3-会员选项选中，其他-热门话题列表
    public final Object source;    // 点击事件源

    public ActionClickListener(Object source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                VipActivity activity = (VipActivity) source;
                // The flag is flipped first, and the link text and both panels read the new value.
                // For example, starting from false, one click shows the points panel and relabels
                // the link as a membership action. A second click brings back the normal panel and
                // the points-recharge label.
                activity.fromPointIntent = !activity.fromPointIntent;
                if (activity.fromPointIntent) {
                    activity.historyLink.setText(UserManager.getInstance().isVip() ? "会员续费" : "开通会员");
                } else {
                    activity.historyLink.setText("积分充值");
                }
                activity.normalPanel.setVisibility(activity.fromPointIntent ? View.GONE : View.VISIBLE);
                activity.pointPanel.setVisibility(activity.fromPointIntent ? View.VISIBLE : View.GONE);
                break;
            case 1:
                CreationShareAdapter.ViewHolder creationHolder = (CreationShareAdapter.ViewHolder) source;
                if (creationHolder.adapter.listener != null) {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after rows above it are removed. Without a listener the delete is skipped.
                    creationHolder.adapter.listener.onDeleteClick(creationHolder.getAbsoluteAdapterPosition());
                }
                break;
            case 2:
                PromptStoreAdapter.ViewHolder holder = (PromptStoreAdapter.ViewHolder) source;
                PromptStoreAdapter.PromptStoreListener listener = holder.adapter.listener;
                if (listener != null) {
                    View itemView = holder.itemView;
                    int position = holder.getAbsoluteAdapterPosition();
                    // The listener is cast to FavoritePromptActivity. pendingIndex is stored there
                    // so the menu callback's edit, pin and delete branches know which row they act
                    // on.
                    FavoritePromptActivity promptActivity = (FavoritePromptActivity) listener;
                    promptActivity.pendingIndex = position;
                    // 根据是否已置顶选择菜单项图标和文字
                    int topIcon;
                    String topText;
                    // A top value greater than zero marks a pinned prompt, so the third menu entry
                    // switches between unpin and pin.
                    if (promptActivity.prompts.get(position).top > 0) {
                        topIcon = 2131230900;
                        topText = "  取消置顶";
                    } else {
                        topIcon = 2131230899;
                        topText = "  置顶";
                    }
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.autoDismiss = Boolean.FALSE;
                    popupInfo.isViewMode = true;
                    popupInfo.v = true;
                    popupInfo.isCenterHorizontal = true;
                    // Moving the popup up by half the row height, and centering it horizontally,
                    // places the menu over the middle of the pressed row.
                    popupInfo.offsetY = -itemView.getHeight() / 2;
                    popupInfo.atView = itemView;
                    // options and icons are parallel arrays: options[i] pairs with icons[i].
                    // PromptActionCallback switches on the chosen index: 0 use, 1 edit, 2 pin
                    // toggle, 3 delete.
                    String[] options = {"  使用", "  编辑", topText, "  删除"};
                    int[] icons = {2131230898, 2131230897, topIcon, 2131230896};
                    PromptActionCallback callback = new PromptActionCallback(promptActivity, position);
                    AttachListPopupView popupView = new AttachListPopupView(promptActivity);
                    popupView.data = options;
                    popupView.iconIds = icons;
                    popupView.contentGravity = Gravity.LEFT;
                    popupView.selectListener = callback;
                    popupView.popupInfo = popupInfo;
                    popupView.show();
                }
                break;
            case 3:
                VipListAdapter.VipViewHolder viewHolder = (VipListAdapter.VipViewHolder) source;
                // notifyDataSetChanged rebinds every row, so the old selection is redrawn as
                // cleared and the new one as selected.
                viewHolder.adapter.selectedPosition = viewHolder.getAbsoluteAdapterPosition();
                viewHolder.adapter.notifyDataSetChanged();
                break;
            default:
                TopicPicker.HotTopicAdapter.HotTopicViewHolder hotTopicViewHolder = (TopicPicker.HotTopicAdapter.HotTopicViewHolder) source;
                // Each hot topic string is split on "@#@" and only the first segment is added. A
                // string without that marker is used whole.
                String[] topics = hotTopicViewHolder.adapter.topicPicker.hotTopics.get(hotTopicViewHolder.getAbsoluteAdapterPosition()).split("@#@");
                String topic = topics[0];
                TopicPicker.addTopic(hotTopicViewHolder.adapter.topicPicker, topic);
                break;
        }
    }
}
