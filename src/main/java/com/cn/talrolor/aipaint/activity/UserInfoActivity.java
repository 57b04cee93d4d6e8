/*
 * Edits the signed-in user's own profile, starting from the values held by UserManager. Picking an
 * avatar goes through an activity-result launcher; the picked image is cropped in ClipImageView.
 * The nickname is edited in an input popup, and sex and age in bottom list popups. One confirm
 * button serves two roles. While the crop view is visible it cuts the framed area into
 * avatarBitmap. Otherwise it compares each field with the stored user and, if anything changed,
 * runs UserPageTask on the shared executor with the values, using -1 or "-1" for fields left
 * unchanged.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.action.ActionCallback;
import app.action.ActionDispatcher;
import app.action.MultiActionListener;
import app.action.ShareResultHandler;
import app.action.UserInfoSaveCallback;

import com.lxj.xpopup.core.PopupInfo;

import com.bumptech.glide.Glide;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.views.AiTitle;
import com.cn.talrolor.aipaint.views.ClipImageView;
import com.cn.talrolor.aipaint.views.RoundImageView;
import com.cn.talrolor.aipaint.views.SettingsListItemView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import executor.ExecutorHolder;

import app.image.ImageManager;
import app.image.UserManager;
import app.image.UserPageTask;

import app.util.ToastUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    public AiTitle titleBar;
    public RoundImageView avatarImage;
    public ClipImageView clipImageView;
    public TextView nicknameView;
    public SettingsListItemView sexItem;
    public SettingsListItemView ageItem;
    public SettingsListItemView levelItem;
    public EditText introEdit;

    /**
     * A non-null value is the cropped avatar still waiting to be saved, and on its own counts as a
     * change.
     */
    public Bitmap avatarBitmap;

    public ActivityResultLauncher<Intent> pickImageLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered first in onCreate, since activity-result registration must
        // happen before the activity starts; MultiActionListener receives the picked image.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MultiActionListener(this, 3));

        setContentView(R.layout.activity_user_info);
        titleBar = findViewById(R.id.infoTitleBar);
        titleBar.setTitle("修改个人信息");
        titleBar.setOnBackClickListener(this);
        avatarImage = findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        // The remote avatar is loaded only when a URL is stored; otherwise the layout's default
        // image stays.
        if (!TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl())) {
            Glide.with(avatarImage).load(UserManager.getInstance().getAvatarUrl()).into(avatarImage);
        }
        clipImageView = findViewById(R.id.clipContainer);
        // The same button confirms the crop and saves the profile; see onClick.
        TextView clipConfirmButton = findViewById(R.id.clip_confirm);
        clipConfirmButton.setOnClickListener(this);
        nicknameView = findViewById(R.id.tv_nickname);
        nicknameView.setText(UserManager.getInstance().user.nickname);
        nicknameView.setOnClickListener(this);
        sexItem = findViewById(R.id.item_sex);
        sexItem.setOnClickListener(this);
        UserManager userManager = UserManager.getInstance();
        UserInfo user = userManager.user;
        // genders is indexed by the stored sex value, with the first entry used when no user is
        // loaded.
        sexItem.setSummary(user == null ? userManager.genders[0] : userManager.genders[user.sex]);
        ageItem = findViewById(R.id.item_age);
        ageItem.setOnClickListener(this);
        ageItem.setSummary(UserManager.getInstance().getAgeGroup());
        levelItem = findViewById(R.id.item_level);
        levelItem.setOnClickListener(this);
        levelItem.setSummary(UserManager.getInstance().getLevelName());
        introEdit = findViewById(R.id.et_intro);
        introEdit.setText(UserManager.getInstance().user.intro);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                onBackPressed();
                break;
            case R.id.iv_avatar:
                // The gallery pick result returns through pickImageLauncher.
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickImageLauncher.launch(pickImageIntent);
                break;
            case R.id.clip_confirm:
                // A visible crop view means a picked image is being cropped, so this press
                // finishes the crop instead of saving.
                if (clipImageView.isShown()) {
                    // Render the transformed image and cut out the area inside the clip frame border
                    Rect clipRect = clipImageView.getClipRect();
                    Bitmap clippedBitmap = null;
                    try {
                        // The bitmap matches the view size, and drawing through baseMatrix
                        // reproduces the user's pan and zoom, so view coordinates map directly to
                        // pixels.
                        Bitmap fullBitmap = Bitmap.createBitmap(clipImageView.getWidth(), clipImageView.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(fullBitmap);
                        canvas.concat(clipImageView.baseMatrix);
                        clipImageView.getDrawable().draw(canvas);
                        int borderWidth = clipImageView.borderWidth;
                        // The frame border is excluded: with clipRect from (100,200) to (500,600)
                        // and borderWidth 4, the cut starts at (104,204) and is 392 by 392.
                        clippedBitmap = Bitmap.createBitmap(fullBitmap, clipRect.left + borderWidth, clipRect.top + borderWidth,
                                clipRect.width() - clipImageView.borderWidth * 2, clipRect.height() - clipImageView.borderWidth * 2);
                        // Only the cropped copy is kept; the full-size render is released.
                        fullBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If cropping threw, this is null, so the save treats the avatar as unchanged.
                    avatarBitmap = clippedBitmap;
                    avatarImage.setImageBitmap(clippedBitmap);
                    // Resetting both matrices and the touch point makes the next picked image
                    // start untransformed.
                    clipImageView.baseMatrix.reset();
                    clipImageView.savedMatrix.reset();
                    clipImageView.downPoint.set(0, 0);
                    clipImageView.setVisibility(View.GONE);
                } else {
                    boolean updateUserInfo = false;
                    if (avatarBitmap != null) {
                        updateUserInfo = true;
                    }
                    // -1 marks a value that was not changed
                    int sex = -1;
                    // The tag holds the index chosen in the sex popup; it counts as a change only
                    // if it differs from the stored value.
                    if (sexItem.getTag() != null && UserManager.getInstance().user.sex != (int) sexItem.getTag()) {
                        sex = (int) sexItem.getTag();
                        updateUserInfo = true;
                    }
                    int age = -1;
                    if (ageItem.getTag() != null && UserManager.getInstance().user.age != (int) ageItem.getTag()) {
                        age = (int) ageItem.getTag();
                        updateUserInfo = true;
                    }
                    // "-1" marks an unchanged string field, just as -1 does for sex and age.
                    String nickname = "-1";
                    if (!UserManager.getInstance().user.nickname.equals(nicknameView.getText().toString())) {
                        nickname = nicknameView.getText().toString();
                        updateUserInfo = true;
                    }
                    String intro = "-1";
                    if (!UserManager.getInstance().user.intro.equals(introEdit.getText().toString())) {
                        intro = introEdit.getText().toString();
                        updateUserInfo = true;
                    }
                    if (updateUserInfo) {
                        ImageManager imageManager = ImageManager.getInstance();
                        // The array order is avatar, nickname, intro, sex, age, and
                        // UserInfoSaveCallback handles the outcome.
                        ExecutorHolder.getInstance().executor.execute(new UserPageTask(
                                imageManager,
                                new Object[]{
                                        avatarBitmap,
                                        nickname,
                                        intro,
                                        sex,
                                        age
                                },
                                new UserInfoSaveCallback(UserInfoActivity.this),
                                2
                        ));
                    } else {
                        // Nothing is sent when no field differs.
                        ToastUtil.showToast("个人信息没有变动");
                    }
                }
                break;
            case R.id.tv_nickname:
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                String oldNickname = nicknameView.getText().toString();
                // Confirming only changes the shown text; it is compared and sent on the next
                // save.
                OnInputConfirmListener nicknameConfirmListener = text -> nicknameView.setText(text);
                InputConfirmPopupView nicknamePopup = new InputConfirmPopupView(this);
                nicknamePopup.title = "请输入昵称";
                nicknamePopup.content = "响亮的昵称更加能让其他人注意到你";
                nicknamePopup.hint = "";
                nicknamePopup.inputContent = oldNickname;
                nicknamePopup.cancelListener = null;
                nicknamePopup.inputConfirmListener = nicknameConfirmListener;
                nicknamePopup.popupInfo = popupInfo;
                nicknamePopup.show();
                break;
            case R.id.item_sex:
                PopupInfo sexPopupInfo = new PopupInfo();
                sexPopupInfo.isDestroyOnDismiss = true;
                sexPopupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                String[] sexes = UserManager.getInstance().genders;
                // The popup preselects the stored sex, not a choice made earlier but not yet
                // saved.
                int selectedSexIndex = UserManager.getInstance().user.sex;
                // ActionDispatcher receives the selected index.
                ActionDispatcher sexSelectListener = new ActionDispatcher(this, 4);
                BottomListPopupView sexPopup = new BottomListPopupView(this);
                sexPopup.title = "性别选择";
                sexPopup.data = sexes;
                sexPopup.iconIds = null;
                sexPopup.checkedPosition = selectedSexIndex;
                sexPopup.selectListener = sexSelectListener;
                sexPopup.popupInfo = sexPopupInfo;
                sexPopup.show();
                break;
            case R.id.item_age:
                PopupInfo agePopupInfo = new PopupInfo();
                agePopupInfo.isDestroyOnDismiss = true;
                agePopupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                String[] ages = UserManager.getInstance().ageGroups;
                int selectedAgeIndex = UserManager.getInstance().user.age;
                // ActionCallback receives the selected age index.
                ActionCallback ageSelectListener = new ActionCallback(this, 3);
                BottomListPopupView agePopup = new BottomListPopupView(this);
                agePopup.title = "出生时代选择";
                agePopup.data = ages;
                agePopup.iconIds = null;
                agePopup.checkedPosition = selectedAgeIndex;
                agePopup.selectListener = ageSelectListener;
                agePopup.popupInfo = agePopupInfo;
                agePopup.show();
                break;
            case R.id.item_level:
                // The level is read-only, so only an explanatory alert is shown.
                showAlert("AI绘画等级会随着绘画次数增加自动提高，无需在这里设置！");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back during cropping discards the crop with the same reset as a confirmed crop and stays
        // on the page.
        if (clipImageView.isShown()) {
            clipImageView.baseMatrix.reset();
            clipImageView.savedMatrix.reset();
            clipImageView.downPoint.set(0, 0);
            clipImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
