/*
 * A painting request screen. It loads page data (checkpoint and LoRA models, their tags, banned
 * prompt words) on a background executor, fills the tag tabs and two horizontal model lists, and
 * then lets the user write a prompt, pick ratio, quality, count and models, and send a
 * Base64-encoded JSON txt2img request once the user's points cover the computed cost. A saved
 * paint config can be restored into the controls; if it arrives before the page data has loaded,
 * it is held in pendingPrompt and replayed after the load succeeds. The checkpoint adapter's
 * selectedName and each bean's selected flag are shared state: the list refreshes, the model
 * preview and the outgoing request all read them.
 */
package com.cn.talrolor.aipaint.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionCallback;
import app.action.MultiActionListener;
import app.action.LoadTask;
import app.action.UiTask;
import app.action.UiUpdateTask;
import app.action.LoadAndUpdateTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.FavoritePromptActivity;
import com.cn.talrolor.aipaint.activity.MainActivity;
import com.cn.talrolor.aipaint.adapter.ModelsAdapter;
import com.cn.talrolor.aipaint.bean.databean.ModelsInfoBean;
import com.cn.talrolor.aipaint.bean.databean.PaintPageInfoBean;
import com.cn.talrolor.aipaint.bean.databean.PaintRequestInfo;
import com.cn.talrolor.aipaint.bean.databean.UserInfo;
import com.cn.talrolor.aipaint.views.MagicTabs;
import com.cn.talrolor.aipaint.views.PromptToolsPopup;
import com.cn.talrolor.aipaint.views.RoundImageView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

import app.prefs.AppPreferences;

import util.DensityUtil;

import app.callback.FragmentRefreshTask;
import app.callback.PaintingTaskCallback;
import app.callback.PaintingPromptCallback;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor.ExecutorHolder;

import org.json.JSONException;
import org.json.JSONObject;

import com.lxj.xpopup.core.PopupInfo;

/**
 * Besides its own buttons, the fragment listens to both model adapters and to the tag, quality and
 * count tab strips through the interfaces it implements.
 */
public class PaintingFragment extends BaseFragment
        implements View.OnClickListener, ModelsAdapter.ModelsListener,
        MagicTabs.TabsCallback {
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView checkpointRecycler, loraRecycler;
    public PaintPageInfoBean pageInfo;
    public RoundImageView previewImage;
    public TextView previewTagView, previewTitleView, charCountView, costView, pointsView;
    public MagicTabs ratioTabs, qualityTabs, countTabs,
            checkpointTagTabs, loraTagTabs;
    public ModelsAdapter checkpointAdapter, loraAdapter;
    public Button generateButton;
    public EditText promptEdit;
    /**
     * A seed of -1 is sent until restoreSettings sets one from a config; the generate path resets
     * it to -1 after building each request, so a restored seed is used for one request only.
     */
    public long seed = -1;
    /**
     * Holds a raw config JSON that restoreSettings received while pageInfo was still null;
     * loadInitialData's success callback replays it and then clears it.
     */
    public String pendingPrompt = null;
    /**
     * When this is set, the next onResume clears it, switches the host to tab 2 and reloads the
     * creations list.
     */
    public boolean needsRefresh = false;

    /**
     * Registered in a field initializer, so the launcher exists before the fragment is created, as
     * AndroidX requires of registerForActivityResult.
     */
    public ActivityResultLauncher<Intent> promptLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActionCallback(this, 4));

    // -------------------------------------------------------------------------
    // Data loading
    // -------------------------------------------------------------------------

    @Override
    public final void loadInitialData() {
        // The load runs only until one success has set dataLoaded, so later calls are no-ops;
        // after a failure pageInfo stays null and the next call tries again.
        if (pageInfo == null || !pageInfo.dataLoaded) {
            setLoading(true);
            ImageManager imageManager = ImageManager.getInstance();
            ResponseCallback callback = new ResponseCallback() {

                @Override
                public void onSuccess(Object data, Object detail) {
                    // A null result leaves the field untouched. A pending config is then still
                    // replayed below, and because pageInfo is still null, restoreSettings stashes
                    // it again.
                    PaintPageInfoBean pageInfo = (PaintPageInfoBean) data;
                    if (pageInfo != null) {
                        PaintingFragment.this.pageInfo = pageInfo;
                        // Each non-empty collection posts its UI update onto the matching view's
                        // queue, so these updates run on the main thread in the order they were
                        // posted.
                        if (pageInfo.checkpointTags != null && pageInfo.checkpointTags.size() > 0)
                            checkpointTagTabs.post(new LoadAndUpdateTask(PaintingFragment.this, 4));
                        if (PaintingFragment.this.pageInfo.loraTags != null && PaintingFragment.this.pageInfo.loraTags.size() > 0)
                            loraTagTabs.post(new UiTask(PaintingFragment.this, 2));
                        if (PaintingFragment.this.pageInfo.checkpointList != null && PaintingFragment.this.pageInfo.checkpointList.size() > 0)
                            checkpointRecycler.post(new FragmentRefreshTask(PaintingFragment.this, 0));
                        if (PaintingFragment.this.pageInfo.loraList != null && PaintingFragment.this.pageInfo.loraList.size() > 0)
                            loraRecycler.post(new UiUpdateTask(PaintingFragment.this, 1));
                        // The balance label is set from the cached user record; refreshUserPoints
                        // replaces that value with one from the server.
                        pointsView.setText("可用羽毛：" + UserManager.getInstance().user.point);
                        PaintingFragment.this.pageInfo.dataLoaded = true;
                    }
                    setLoading(false);
                    // This replays a config that restoreSettings stashed while pageInfo was null,
                    // after the updates above and MagicTabs.setTabs' reselect 200 ms later, which
                    // would otherwise undo it.
                    if (pendingPrompt != null) {
                        String pending = pendingPrompt;
                        loraRecycler.postDelayed(() -> restoreSettings(pending), 300);
                        pendingPrompt = null;
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    setLoading(false);
                }
            };
            // The page request runs on the shared executor, not on the calling thread; only the
            // callback above touches the fields it loads.
            ExecutorHolder.getInstance().executor.execute(new LoadTask(imageManager, callback, 1));
        }
    }

    // -------------------------------------------------------------------------
    // Cost
    // -------------------------------------------------------------------------

    public final int computeCost() {
        // Quality index 2 (高清) costs 10 per image and the two lower tiers cost 5. This must stay
        // in step with the tab order set up in onCreateView.
        int costPerImage = qualityTabs.getSelectedIndex() > 1 ? 10 : 5;
        // The count tab text carries a unit suffix, which is stripped before parsing; "4张" becomes
        // 4.
        int count = Integer.valueOf(countTabs.getSelectedText().replace("张", ""));
        int total = costPerImage * count;
        // Batches of more than one image are discounted, and the cast truncates the float.
        // Example: 高清 with 4 images is 40, which becomes 20 for a VIP and 32 for anyone else; a
        // single image is never discounted.
        if (count > 1) {
            total = (int) (UserManager.getInstance().isVip() ? total * 0.5f : total * 0.8f);
        }
        return total;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    public final boolean containsTag(String tagCsv, String target) {
        // Wrapping both strings in commas makes this a whole-token match. With tagCsv "a,bc",
        // target "bc" matches (",a,bc," holds ",bc,") but target "b" does not.
        return ("," + tagCsv + ",").contains("," + target + ",");
    }

    public final void selectCheckpoint(String name) {
        // selectedName must be set before the refresh, which marks beans selected by comparing their
        // names with it.
        checkpointAdapter.selectedName = name;
        // Tab 1 lists every checkpoint, so a position in the refreshed list is also a position in
        // pageInfo.checkpointList, which the lookup two lines down relies on.
        checkpointTagTabs.setCurrentIndex(1);
        refreshCheckpointList(1);
        // If no checkpoint name equals the requested one, selectedPosition keeps whatever value an
        // earlier refresh left, and that model is previewed.
        showModelInfo(pageInfo.checkpointList.get(checkpointAdapter.selectedPosition));
    }

    public final void applyImageSize(JSONObject conf) throws JSONException {
        int width = conf.getInt("width"), height = conf.getInt("height");
        // Double division; a zero height gives an infinite or NaN ratio, no diff is then below
        // Double.MAX_VALUE, and best stays -1.
        double ratio = (double) width / height;
        Map<String, Double> ratioMap = new HashMap<>();
        ratioMap.put("9:16", 0.5625);
        ratioMap.put("2:3", 0.6666666666666666);
        ratioMap.put("3:4", 0.75);
        ratioMap.put("1:1", 1.0);
        ratioMap.put("4:3", 1.3333333333333333);
        ratioMap.put("3:2", 1.5);
        ratioMap.put("16:9", 1.7777777777777777);
        String[] keys = {"9:16", "2:3", "3:4", "1:1", "4:3", "3:2", "16:9"};
        // On a tie the strict comparison keeps the earlier key. Example: 768x1024 gives 0.75,
        // which exactly matches "3:4" at index 2.
        int best = -1;
        double minDiff = Double.MAX_VALUE;
        // pick the ratio tab closest to the image's aspect ratio
        for (int index = 0; index < keys.length; index++) {
            double diff = Math.abs(ratioMap.get(keys[index]) - ratio);
            if (diff < minDiff) {
                minDiff = diff;
                best = index;
            }
        }
        // The keys array must list ratios in the same order as ratioTabs' labels and the columns
        // of the size table in onClick, because the same index addresses all three.
        ratioTabs.setCurrentIndex(best);
        int quality = 0;
        // 普通 widths are at most 512, so a width under 540 without enable_hr maps back to 普通 (the
        // 高清 row holds 480). Others get 高清 when enable_hr is true and the user is VIP, else 标准.
        if (width < 540 && !conf.optBoolean("enable_hr")) {
            quality = 0;
        } else {
            if (conf.has("enable_hr"))
                quality = conf.getBoolean("enable_hr") ? 1 : 0;
            // Example: a 720x720 config with enable_hr true maps to 2 for a VIP and to 1 for
            // anyone else; a 960x960 config without enable_hr maps to 1.
            quality = (quality == 0 || !UserManager.getInstance().isVip()) ? 1 : 2;
        }
        qualityTabs.setCurrentIndex(quality);
    }

    // -------------------------------------------------------------------------
    // Restore settings from a paint config
    // -------------------------------------------------------------------------

    public final void restoreSettings(String paintConfig) {
        try {
            // Before the page data has loaded, there are no checkpoints to select, so the whole
            // config is deferred rather than partly applied.
            if (pageInfo == null) {
                this.pendingPrompt = paintConfig;
            } else {
                JSONObject config = new JSONObject(paintConfig);
                promptEdit.setText(config.getString("prompt"));
                // The seed is read as a string and parsed, so a config can carry it as either a
                // JSON string or a number.
                seed = Long.parseLong(config.getString("seed"));
                // applyImageSize has to run before computeCost, since the cost reads the quality
                // tab it sets; the count tab is not touched by the config, so its current choice
                // still counts.
                applyImageSize(config);
                costView.setText("-" + computeCost());
                // A config without refiner_checkpoint falls back to the first checkpoint in the
                // page data.
                if (config.has("refiner_checkpoint")) {
                    selectCheckpoint(config.getString("refiner_checkpoint"));
                } else {
                    selectCheckpoint(pageInfo.checkpointList.get(0).name);
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped key stops the restore at that key; the steps that ran before
            // it stay applied.
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // Checkpoint / LoRA list refresh helpers
    // -------------------------------------------------------------------------

    public final void refreshCheckpointList(int tagIndex) {
        ArrayList<ModelsInfoBean> list = new ArrayList<>();
        // index counts positions in the list being built, so selectedPosition indexes the
        // adapter's filtered models and not the full checkpoint list, except on tab 1.
        int index = -1;
        switch (tagIndex) {
            case 0:
                for (ModelsInfoBean bean : pageInfo.checkpointList) {
                    if (bean.recommend) {
                        index++;
                        // Each pass rewrites selected on the shared beans, so at most the beans
                        // whose name equals selectedName end up selected, whichever tab filtered
                        // them.
                        bean.selected = bean.name.equals(checkpointAdapter.selectedName);
                        if (bean.selected) checkpointAdapter.selectedPosition = index;
                        list.add(bean);
                    }
                }
                break;
            case 1:
                for (ModelsInfoBean bean : pageInfo.checkpointList) {
                    index++;
                    bean.selected = bean.name.equals(checkpointAdapter.selectedName);
                    list.add(bean);
                    if (bean.selected) checkpointAdapter.selectedPosition = index;
                }
                break;
            default:
                // Tag tabs 0 and 1 stand for recommended and all; from index 2 on, the tag text at
                // the same position in checkpointTags is the filter.
                for (ModelsInfoBean bean : pageInfo.checkpointList) {
                    if (containsTag(bean.tag, pageInfo.checkpointTags.get(tagIndex))) {
                        index++;
                        bean.selected = bean.name.equals(checkpointAdapter.selectedName);
                        list.add(bean);
                        if (bean.selected) checkpointAdapter.selectedPosition = index;
                    }
                }
                break;
        }
        // If no bean matched, selectedPosition keeps its earlier value; callers that index with it
        // see that old position.
        checkpointAdapter.models = list;
        checkpointAdapter.notifyDataSetChanged();
    }

    public final void refreshLoraList(int tagIndex) {
        List<ModelsInfoBean> list = new ArrayList<>();
        // A negative index resets the selected count and falls back to the recommended LoRAs.
        if (tagIndex < 0) {
            // Only the adapter's count is reset here; the beans' selected flags are left as they
            // are.
            loraAdapter.selectedCount = 0;
            tagIndex = 1;
        }
        switch (tagIndex) {
            // Tab 0 shows the LoRAs that are currently selected, read from the beans' flags.
            case 0:
                for (ModelsInfoBean bean : pageInfo.loraList) {
                    if (bean.selected) list.add(bean);
                }
                break;
            case 1:
                for (ModelsInfoBean bean : pageInfo.loraList) {
                    if (bean.recommend) list.add(bean);
                }
                break;
            case 2:
                // The adapter receives pageInfo.loraList itself rather than a copy.
                list = pageInfo.loraList;
                break;
            default:
                for (ModelsInfoBean bean : pageInfo.loraList) {
                    if (containsTag(bean.tag, pageInfo.loraTags.get(tagIndex))) {
                        list.add(bean);
                    }
                }
                break;
        }
        loraAdapter.models = list;
        loraAdapter.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------
    // Activity result
    // -------------------------------------------------------------------------

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK are dropped without reaching the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is used by both prompt-picking launches in onClick; the returned
                // "prompt" extra replaces the whole text.
                case 1:
                    if (data != null) {
                        promptEdit.setText(data.getStringExtra("prompt"));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Click handling
    // -------------------------------------------------------------------------

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_generate: {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Without page data (a failed or unfinished load) the tap loads it again.
                    if (pageInfo == null) {
                        loadInitialData();
                        break;
                    }
                    String prompt = promptEdit.getText().toString();
                    boolean hasDisabled = false;
                    // The check is a plain substring test, so a banned word also matches inside a
                    // longer word of the prompt.
                    for (String word : pageInfo.disabledPrompt) {
                        if (prompt.contains(word)) {
                            hasDisabled = true;
                            break;
                        }
                    }
                    if (hasDisabled) {
                        ToastUtil.showToast("提示词中包含禁关键词，请移除后再试！");
                        break;
                    }
                    // The cost is checked against the cached point balance, which is last set by
                    // the page load or refreshUserPoints.
                    int cost = computeCost();
                    if (cost > UserManager.getInstance().user.point) {
                        ((BaseActivity) getActivity()).showAlert("您的可用羽毛不足 " + cost + " 请在个人中心获取羽毛后再试！");
                    } else {
                        setLoading(true);
                        String selectedModel = checkpointAdapter.selectedName;
                        // Each selected LoRA adds a leading comma, a tag and its prompt text if
                        // that is not empty. Example: a with weight 0.8 and prompt "x", then b
                        // with weight 1 and no prompt, gives ",<lora:a:0.8>x,<lora:b:1>".
                        StringBuilder loras = new StringBuilder();
                        if (pageInfo.loraList != null) {
                            for (ModelsInfoBean bean : pageInfo.loraList) {
                                if (bean.selected) {
                                    loras.append(",");
                                    loras.append("<lora:").append(bean.name).append(":").append(bean.weight).append(">");
                                    if (!"".equals(bean.prompt)) loras.append(bean.prompt);
                                }
                            }
                        }
                        String loraStr = loras.toString();
                        // The batch size is sent as the parsed text, so "8张" becomes "8".
                        String count = countTabs.getSelectedText().replace("张", "");
                        int sizeIdx = ratioTabs.getSelectedIndex();
                        int qualityIdx = qualityTabs.getSelectedIndex();
                        // Rows follow the quality tab order (普通, 标准, 高清) and columns follow the
                        // ratio tab order. Example: quality 1 with ratio 4:3 (index 4) selects
                        // {960, 720}.
                        int[] size = new int[][][]{
                                {{288, 512}, {340, 512}, {384, 512}, {512, 512}, {512, 384}, {512, 340}, {512, 288}},
                                {{540, 960}, {640, 960}, {720, 960}, {960, 960}, {960, 720}, {960, 640}, {960, 540}},
                                {{540, 960}, {480, 720}, {540, 720}, {720, 720}, {720, 540}, {720, 480}, {960, 540}}}[qualityIdx][sizeIdx];
                        // Only a non-empty prompt is saved, so clearing the field does not wipe
                        // the prompt that onCreateView restores next time.
                        if (!TextUtils.isEmpty(prompt)) {
                            AppPreferences.getInstance().preferences.edit()
                                    .putString("conf_last_prompt", prompt).apply();
                        }
                        PaintRequestInfo.OverrideSettings settings = new PaintRequestInfo.OverrideSettings.Builder()
                                .sd_model_checkpoint(selectedModel).build();
                        // For user id 1 the negative prompt is the same list as for everyone else
                        // without its first term.
                        PaintRequestInfo.Builder requestBuilder = new PaintRequestInfo.Builder()
                                .cfg_scale(8)
                                .width(String.valueOf(size[0]))
                                .height(String.valueOf(size[1]))
                                .negative_prompt(UserManager.getInstance().getUserId() == 1 ?
                                        "paintings, cartoon, anime, sketches, worst quality, low quality, normal quality, lowres, watermark, monochrome, grayscale, ugly, blurry, Tan skin, dark skin, black skin, skin spots, skin blemishes, age spot, glans, disabled, distorted, bad anatomy, morbid, malformation, amputation, bad proportions, twins, missing body, fused body, extra head, poorly drawn face, bad eyes, deformed eye, unclear eyes, cross-eyed, long neck, malformed limbs, extra limbs, extra arms, missing arms, bad tongue, strange fingers, mutated hands, missing hands, poorly drawn hands, extra hands, fused hands, connected hand, bad hands, wrong fingers, missing fingers, extra fingers, 4 fingers, 3 fingers, deformed hands, extra legs, bad legs, many legs, more than two legs, bad feet, wrong feet, extra feets" :
                                        "nsfw, paintings, cartoon, anime, sketches, worst quality, low quality, normal quality, lowres, watermark, monochrome, grayscale, ugly, blurry, Tan skin, dark skin, black skin, skin spots, skin blemishes, age spot, glans, disabled, distorted, bad anatomy, morbid, malformation, amputation, bad proportions, twins, missing body, fused body, extra head, poorly drawn face, bad eyes, deformed eye, unclear eyes, cross-eyed, long neck, malformed limbs, extra limbs, extra arms, missing arms, bad tongue, strange fingers, mutated hands, missing hands, poorly drawn hands, extra hands, fused hands, connected hand, bad hands, wrong fingers, missing fingers, extra fingers, 4 fingers, 3 fingers, deformed hands, extra legs, bad legs, many legs, more than two legs, bad feet, wrong feet, extra feets")
                                .override_settings(settings)
                                .prompt(prompt)
                                .translated(false)
                                .lora(loraStr)
                                .seed(seed)
                                .steps(30)
                                .refiner_checkpoint(selectedModel)
                                .batch_size(count);
                        // The seed has already been copied into the builder, so it can be cleared
                        // here; the following request goes back to -1.
                        seed = -1;
                        // Only the 高清 tier asks for hires output; the other tiers leave enable_hr
                        // unset.
                        if (qualityTabs.getSelectedIndex() == 2) {
                            requestBuilder.enable_hr(true);
                        }
                        PaintRequestInfo requestInfo = requestBuilder.build();
                        // The empty check runs after build, so an empty field has already been
                        // saved neither as the last prompt nor checked for banned words.
                        if (requestInfo.getPrompt().equals("")) {
                            requestInfo.setPrompt("1 girl");
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // Base64.DEFAULT inserts line breaks into long output, so the server must
                        // accept wrapped Base64.
                        map.put("prompt", Base64.encodeToString(gson.toJson(requestInfo).getBytes(), Base64.DEFAULT));
                        // The request goes out on the txt2img endpoint with the encoded JSON as
                        // its only form value; PaintingTaskCallback handles the reply.
                        ImageManager.getInstance().requestUrl(
                                "https://www.paintservice.example/sdapi/v1/", "txt2img", map,
                                new PaintingTaskCallback(this));
                    }
                } else {
                    // When the user is not logged in, generation is skipped and the login prompt
                    // is shown.
                    showLoginPrompt();
                }
                break;
            }
            // The history screen gets the current prompt as an extra, while the favourites launch
            // below sends none; both results come back through onActivityResult with code 1.
            case R.id.tv_history:
                intent = new Intent();
                intent.setClass(getContext(), FavoritePromptActivity.class);
                intent.putExtra("prompt", promptEdit.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_clean:
                promptEdit.setText("");
                break;
            case R.id.tv_prompts:
                intent = new Intent();
                intent.setClass(getContext(), FavoritePromptActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_more:
                // The tools sheet is limited to half the screen height and is destroyed when
                // dismissed, so each tap builds a new one.
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.isDestroyOnDismiss = true;
                popupInfo.popupPosition = PopupPosition.Bottom;
                popupInfo.maxHeight = DensityUtil.getScreenHeight(getActivity()) / 2;
                popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom;
                BasePopupView popup = new PromptToolsPopup(getActivity(),
                        new MultiActionListener(this, 5));
                popup.popupInfo = popupInfo;
                popup.show();
                break;
            // A random prompt is fetched with no parameters; PaintingPromptCallback handles the
            // reply.
            case R.id.tv_random:
                ImageManager.getInstance().requestApi("paint_page_random_prompt", null,
                        new PaintingPromptCallback(this));
                break;
            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_paint, container, false);

        charCountView = rootView.findViewById(R.id.tv_char_count);
        // The counter starts at zero and is kept current by the text watcher below, including for
        // text restored into the field.
        charCountView.setText("0/1000");

        rootView.findViewById(R.id.tv_clean).setOnClickListener(this);
        rootView.findViewById(R.id.tv_history).setOnClickListener(this);

        promptEdit = rootView.findViewById(R.id.et_prompt);
        promptEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charCountView.setText(s.length() + "/1000");
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Lets the multi-line field scroll inside a scrolling parent: while it has more text than
        // fits, the parent is asked not to intercept the touch.
        promptEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY = promptEdit.getScrollY();
                // The scrollable range is the text layout height minus the visible content height.
                // Example: a 400 px layout in a 200 px field with 20 px padding top and bottom
                // gives 400 - 160 = 240.
                int scrollable = promptEdit.getLayout().getHeight()
                        - (promptEdit.getHeight()
                        - promptEdit.getCompoundPaddingTop()
                        - promptEdit.getCompoundPaddingBottom());
                // A zero range means the text fits, and then the parent keeps handling the touch.
                boolean canScroll = (scrollable != 0)
                        && !(scrollY <= 0
                        && scrollY >= scrollable - 1);
                if (canScroll) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Interception is allowed again when the finger lifts, so the next gesture starts
                // from the default.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the field still handle the touch itself, so focusing,
                // moving the cursor and scrolling keep working.
                return false;
            }
        });
        // The last prompt sent by the generate path is restored on each view creation.
        String lastPrompt = AppPreferences.getInstance().preferences.getString("conf_last_prompt", "");
        if (!TextUtils.isEmpty(lastPrompt)) {
            promptEdit.setText(lastPrompt);
        }

        rootView.findViewById(R.id.tv_random).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_prompts).setOnClickListener(this);

        checkpointTagTabs = rootView.findViewById(R.id.tags_checkpoint);
        checkpointTagTabs.setMagicTabsCallback(this);
        loraTagTabs = rootView.findViewById(R.id.tags_lora);
        loraTagTabs.setMagicTabsCallback(this);

        checkpointRecycler = rootView.findViewById(R.id.recycler_checkpoint);
        LinearLayoutManager checkpointLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        checkpointRecycler.setLayoutManager(checkpointLayoutManager);
        checkpointAdapter = new ModelsAdapter(getContext(), false);
        checkpointAdapter.listener = this;
        checkpointRecycler.setAdapter(checkpointAdapter);
        // Disabling item animations keeps the full rebinds after notifyDataSetChanged from
        // animating.
        checkpointRecycler.setItemAnimator(null);

        loraRecycler = rootView.findViewById(R.id.recycler_lora);
        LinearLayoutManager loraLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        loraRecycler.setLayoutManager(loraLayoutManager);
        loraAdapter = new ModelsAdapter(getContext(), true);
        loraAdapter.listener = this;
        loraRecycler.setAdapter(loraAdapter);
        loraRecycler.setItemAnimator(null);

        previewImage = rootView.findViewById(R.id.img_model_icon);
        previewTagView = rootView.findViewById(R.id.tv_model_tag);
        previewTitleView = rootView.findViewById(R.id.tv_model_title);

        // This label order is the index order that applyImageSize's keys and the generate path's
        // size table also use.
        List<String> ratioList = new ArrayList<>();
        ratioList.add("9:16");
        ratioList.add("2:3");
        ratioList.add("3:4");
        ratioList.add("1:1");
        ratioList.add("4:3");
        ratioList.add("3:2");
        ratioList.add("16:9");
        ratioTabs = rootView.findViewById(R.id.tabs_ratio);
        // Ratio tabs get no callback, since the cost does not depend on the ratio.
        ratioTabs.setTabs(ratioList, 2);

        List<String> qualityList = new ArrayList<>();
        qualityList.add("普通");
        qualityList.add("标准");
        qualityList.add("高清");
        qualityTabs = rootView.findViewById(R.id.tabs_quality);
        // Default quality is 标准, index 1, and computeCost's index > 1 test puts only 高清 at the
        // higher rate.
        qualityTabs.setTabs(qualityList, 1);
        qualityTabs.setMagicTabsCallback(this);

        List<String> countList = new ArrayList<>();
        countList.add("1张");
        countList.add("4张");
        countList.add("8张");
        countTabs = rootView.findViewById(R.id.tabs_count);
        // Default count is one image; its tab text must keep the "张" suffix that computeCost and
        // the generate path strip.
        countTabs.setTabs(countList, 0);
        countTabs.setMagicTabsCallback(this);

        generateButton = rootView.findViewById(R.id.btn_generate);
        generateButton.setOnClickListener(this);
        costView = rootView.findViewById(R.id.tv_cost);
        pointsView = rootView.findViewById(R.id.tv_points);
        generateButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again refreshes the point balance.
        if (!hidden) {
            refreshUserPoints();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing focus on pause takes the focus off the prompt field before the screen leaves.
        promptEdit.clearFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshUserPoints();
        // The cost label is rebuilt on every resume from the current quality and count tabs.
        costView.setText("-" + computeCost());
        if (needsRefresh) {
            needsRefresh = false;
            MainActivity activity = (MainActivity) getActivity();
            // Casting the host to MainActivity assumes this fragment is only shown inside it.
            activity.selectTab(2);
            CreationsFragment creationsFragment = activity.creationsFragment;
            if (creationsFragment != null) {
                creationsFragment.reload();
            }
        }
    }

    public final void showModelInfo(ModelsInfoBean bean) {
        // showModelInfo also sets the checkpoint that the generate path sends, so previewing a
        // bean selects it.
        checkpointAdapter.selectedName = bean.name;
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk.
        Glide.with(getContext())
                .load("http://img.paintservice.example/" + bean.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(previewImage);
        // Only the first comma-separated tag is shown; "anime,girl" shows "anime".
        if (bean.tag.contains(",")) {
            previewTagView.setText(bean.tag.substring(0, bean.tag.indexOf(",")));
        } else {
            previewTagView.setText(bean.tag);
        }
        previewTitleView.setText(bean.title);
    }

    /**
     * The request is skipped when no user is logged in, leaving the label as it was.
     */
    public final void refreshUserPoints() {
        if (UserManager.getInstance().isLoggedIn()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", String.valueOf(UserManager.getInstance().getUserId()));
            ImageManager.getInstance().requestApi("get_user_info_by_id", map,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data, Object extra) {
                            String json = (String) data;
                            // If the reply is not valid user JSON, the error is swallowed and both
                            // the cached balance and the label keep their old values.
                            try {
                                UserInfo userInfo = new UserInfo(json);
                                // The cached user's points are overwritten so that later cost
                                // checks in onClick use the server value.
                                UserManager.getInstance().user.point = userInfo.point;
                                pointsView.setText("可用羽毛：" + UserManager.getInstance().user.point);
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                        }
                    });
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
