/*
 * A profile header layout that fills its child views from one UserInfo and sends their clicks to a
 * single OnButtonClickListener. bindUserInfo does all the work: on the first call it looks up the
 * child views, then it sets text, icons and selection states, and it registers this panel as the
 * click handler of six of them. The fromUserCenter flag it stores picks between the user's own
 * page (edit, settings, VIP time left, points) and another user's page (follow or unfollow).
 * onClick reads that flag and the bound userInfo, so clicks are only handled after a bind.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;

import app.image.UserManager;

import app.ui.BadgeVisibilityRunnable;

public class UserInfoPanel extends RelativeLayout implements View.OnClickListener {

    public ImageView avatarView;
    public TextView nicknameView;
    public ImageView sexIcon;
    public View settingsButton;

    public ImageView vipIcon;
    public TextView vipLabel;
    public TextView introView;

    public TextView followingCountView;
    public TextView followerCountView;
    public TextView likeCountView;
    public TextView worksCountView;
    public View followButton;
    public ImageView followIcon;
    public TextView followText;

    public BadgeImageView badgeLeft;
    public BadgeImageView badgeRight;

    public UserInfo userInfo;
    public boolean fromUserCenter = false;
    public OnButtonClickListener listener;

    public UserInfoPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts below 1000 are shown as they are. Up to 100000 they are shown in thousands with one
     * decimal, so 1500 gives "1.5k". Above that they are shown in units of ten thousand, so 250000
     * gives "25.0w".
     */
    @SuppressLint("DefaultLocale")
    public final String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 100000) {
            return String.format("%.1fk", count / 1000f);
        } else {
            return String.format("%.1fw", count / 10000f);
        }
    }

    /**
     * info must not be null, since its fields are read right away. Views are looked up only while
     * no user is bound yet, so later calls reuse them.
     */
    public final void bindUserInfo(UserInfo info, boolean fromUserCenter) {
        if (userInfo == null) {
            avatarView = findViewById(R.id.up_user_icon);
            nicknameView = findViewById(R.id.up_user_name);
            sexIcon = findViewById(R.id.up_user_sex);
            settingsButton = findViewById(R.id.up_setting_btn);

            vipIcon = findViewById(R.id.up_vip_icon);
            vipLabel = findViewById(R.id.up_vip_label);
            introView = findViewById(R.id.up_user_info);

            followingCountView = findViewById(R.id.up_focus_count);
            followerCountView = findViewById(R.id.up_fans_count);
            likeCountView = findViewById(R.id.up_beliked_count);
            worksCountView = findViewById(R.id.up_works_count);
            followButton = findViewById(R.id.up_focus_follow_btn);
            followIcon = findViewById(R.id.up_focus_follow_icon);
            followText = findViewById(R.id.up_focus_follow_text);

            badgeLeft = findViewById(R.id.up_focus_follow_share);
            badgeRight = findViewById(R.id.up_chat_btn);
        }

        this.fromUserCenter = fromUserCenter;
        userInfo = info;

        nicknameView.setText(info.nickname);

        // With an empty picture name no load starts, and the avatar keeps whatever image it showed
        // before.
        if (!"".equals(info.userpic)) {
            Glide.with(avatarView)
                    .load("http://images.example/" + info.userpic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarView);
        }

        // Sex 0 hides the icon, 1 shows the male icon, and any other value shows the female icon.
        if (info.sex == 0) {
            sexIcon.setVisibility(GONE);
        } else {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(info.sex == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
        }

        vipIcon.setSelected(info.vip == 1);
        vipLabel.setSelected(info.vip == 1);
        String vipText = "羽画会员";
        if (fromUserCenter && userInfo.vip == 1) {
            int endSeconds = (int) (System.currentTimeMillis() / 1000L);
            // overduedate is taken as epoch seconds, like the current time it is compared with.
            int leftSeconds = userInfo.overduedate - endSeconds;

            // remaining membership time: days once at least 23 hours are left, else hours
            if (leftSeconds >= 23 * 3600) {
                // Both branches round up by adding one. For example, 90000 seconds left gives
                // 90000 / 86400 + 1 = 2 days, 82800 seconds gives 0 + 1 = 1 day, and 18000 seconds
                // gives 5 + 1 = 6 hours.
                vipText = "羽画会员(" + (leftSeconds / (24 * 3600) + 1) + "天)";
            } else {
                vipText = "羽画会员(" + (leftSeconds / (60 * 60) + 1) + "小时)";
            }
        }
        vipLabel.setText(vipText);

        StringBuilder infoBuilder = new StringBuilder();
        // The age group is left out only when it equals the withheld value. The level name is
        // always shown. Both are those of the bound user, who may not be the signed-in one.
        UserManager owner = new UserManager();
        owner.user = info;
        if (!"保密".equals(owner.getAgeGroup())) {
            infoBuilder.append(owner.getAgeGroup());
        }
        infoBuilder.append(owner.getLevelName());
        if (this.fromUserCenter) {
            infoBuilder.append(" | 羽毛：").append(this.userInfo.point);
        }
        if (!"".equals(info.intro)) {
            infoBuilder.append("\n");
            infoBuilder.append(info.intro);
        }
        introView.setText(infoBuilder.toString());

        followingCountView.setText(formatCount(info.following));
        followerCountView.setText(formatCount(info.follower));
        // The liked count shown is the sum of up and favorite.
        likeCountView.setText(formatCount(info.up + info.favorite));
        worksCountView.setText(formatCount(info.imagesCount));

        // On the user's own page the follow button becomes an edit button. The badges are shown
        // here, but the other branch does not hide them, so they keep their earlier visibility.
        if (fromUserCenter) {
            followText.setText("编辑资料");
            followButton.setSelected(false);

            badgeLeft.setVisibility(VISIBLE);
            badgeRight.setVisibility(VISIBLE);
        } else {
            followIcon.setImageResource(info.isFollow ? R.mipmap.icon_filtrate_collection_blue : R.mipmap.icon_dialog_activation);
            followText.setText(info.isFollow ? "取消关注" : "关注作者");
            followButton.setSelected(!info.isFollow);
        }

        // The listeners are set again on every bind. This has no harmful effect, because the same
        // handler replaces itself.
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        badgeLeft.setOnClickListener(this);
        badgeRight.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onClick(View v) {
        // Most actions fire only in the user center, but share and chat fire on either page. With no
        // listener set, every click is ignored.
        switch (v.getId()) {
            case R.id.up_user_icon:
            case R.id.up_user_name:
                if (fromUserCenter && listener != null) {
                    listener.onEditClick();
                }
                break;
            case R.id.up_setting_btn:
                if (fromUserCenter && listener != null) {
                    listener.onSettingsClick();
                }
                break;
            case R.id.up_focus_follow_btn:
                if (fromUserCenter && listener != null) {
                    listener.onEditClick();
                } else if (listener != null) {
                    // This asks for the opposite of the current follow state, so a followed user
                    // gets false. userInfo itself is not changed here.
                    listener.onFollowClick(userInfo.userid, !userInfo.isFollow);
                }
                break;
            case R.id.up_focus_follow_share:
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
            case R.id.up_chat_btn:
                if (listener != null) {
                    listener.onChatClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This does not set the fromUserCenter field. It only posts the runnable to the view's queue,
     * so the runnable runs after the current UI work.
     */
    public void setFromUserCenter(boolean fromUserCenter) {
        this.post(new BadgeVisibilityRunnable(this, fromUserCenter));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onEditClick();

        /**
         * isFollow is the requested new state, not the current one.
         */
        void onFollowClick(int userId, boolean isFollow);

        void onSettingsClick();

        void onChatClick();

        void onShareClick();
    }
}
