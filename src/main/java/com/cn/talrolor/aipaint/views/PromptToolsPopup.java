/*
 * Bottom popup that lets the user browse a three-level prompt catalogue or search it, then inserts
 * the chosen prompt into the painting screen's prompt edit box. init loads two JSON assets with
 * Gson: prompt.json into a nested category, subtype and leaf list, and prompt_search.json into
 * Chinese-English pairs. refreshList and search both refill the same adapter. onItemSelected reads
 * mCurrentLevel, mCurrentLevelPos and searchResult to decide whether a tap descends a level or
 * inserts text. onBackPressed walks back up one level before letting the popup close.
 */
package com.cn.talrolor.aipaint.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.ActionDispatcher;
import app.action.MultiActionListener;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.PromptBean;
import com.cn.talrolor.aipaint.fragment.PaintingFragment;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BottomPopupView;

import app.ui.PromptItemClickListener;

import util.DensityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 提示词管理
 */
public class PromptToolsPopup extends BottomPopupView {
    private ImageView searchMode;
    private TextView mTitleView;
    private ListView mListView;
    private EditText editText;
    private PromptSelectListener mOnPromptSelectListener;
    private PromptAdapter mPromptAdapter;

    private Gson gson;
    /**
     * Top-level categories parsed from prompt.json; each holds subtypes, which hold leaf prompts.
     */
    private List<PromptBean> promptData;
    /**
     * Chinese-English pairs from prompt_search.json, scanned by search.
     */
    private ArrayList<SDRandomTempleteItem> promptSearchData;

    /**
     * Depth shown in the list: 0 for categories, 1 for subtypes, 2 for leaf prompts.
     */
    private int mCurrentLevel;
    /**
     * Row picked at level 0 and at level 1; refreshList writes them as it descends, so entries
     * past the current level can be stale.
     */
    private int[] mCurrentLevelPos;

    /**
     * When true a leaf tap inserts the leaf's name, otherwise its data string; toggled by the
     * search-mode icon.
     */
    private boolean isCnMode;
    /**
     * English texts of the current search hits, in the same order as the adapter rows, so a row
     * index picks its text directly; non-empty means search mode.
     */
    private ArrayList<String> searchResult;

    /**
     * Starts at level 0 with no recorded positions; the list stays empty until init loads the
     * assets.
     */
    public PromptToolsPopup(@NonNull Context context,PromptSelectListener listener) {
        super(context);
        gson = new Gson();
        mPromptAdapter = new PromptAdapter();
        mCurrentLevel = 0;
        mCurrentLevelPos = new int[]{-1,-1};
        isCnMode = true;
        searchResult = new ArrayList<>();
        mOnPromptSelectListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return 2131493033;
    }

    @Override
    public void init() {
        super.init();
        mTitleView = findViewById(R.id.info_title);
        // 列表
        mListView = findViewById(R.id.info_listview);
        mListView.setScrollContainer(true);
        mListView.setAdapter(mPromptAdapter);
        mPromptAdapter.itemClickListener = new ActionDispatcher(this, 8);
        try {
            InputStream is = getActivity().getAssets().open("prompt/prompt.json");
            // The buffer size comes from available().
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String json = new String(buffer, "UTF-8");
            // Gson needs the TypeToken subclass to keep the List<PromptBean> element type at
            // runtime.
            Type type = new PromptListTypeToken().getType();
            promptData = gson.fromJson(json, type);
            // With mCurrentLevel still 0 this fills the list with category names, so it must come
            // after promptData is set.
            refreshList(-1);
            is = getActivity().getAssets().open("prompt/prompt_search.json");
            size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            SDRandomTemplete randomTemplete = gson.fromJson(json,SDRandomTemplete.class);
            promptSearchData = randomTemplete.getItemList();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        editText = findViewById(R.id.edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box leaves search mode and rebuilds the category list from
                // the top.
                if(s.length() == 0){
                    searchResult.clear();
                    mCurrentLevel = 0;
                    refreshList(-1);
                }else{
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchMode = findViewById(R.id.prompt_search_mode);
        searchMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCnMode = !isCnMode;
                // The icon shows which mode the next leaf tap will use.
                searchMode.setImageResource(isCnMode ? 2131230908 : 2131230909);
            }
        });
        // Runs last because it styles mTitleView and editText, which are only looked up above.
        applyLightTheme();
    }

    @Override
    public void applyLightTheme() {
        super.applyLightTheme();
        mTitleView.setTextColor(getResources().getColor(2131099674));
        getPopupImplView().setBackground(DensityUtil.createDrawable(getResources().getColor(2131099675),popupInfo.borderRadius,popupInfo.borderRadius,0,0));
        editText.setHintTextColor(Color.parseColor("#888888"));
        editText.setTextColor(Color.parseColor("#555555"));
    }

    /**
     * Rebuilds the rows for mCurrentLevel; a key of 0 or more is first recorded at the current
     * depth and the level moves one down. Example: at level 0, refreshList(3) stores
     * mCurrentLevelPos[0] = 3, sets level 1 and lists the subtypes of category 3. It is only
     * called with a key below level 2, because onItemSelected handles leaf taps itself and
     * mCurrentLevelPos has two slots.
     */
    private void refreshList(int key) {
        mPromptAdapter.items.clear();
        // Search hits are dropped, so the next tap is treated as catalogue navigation.
        searchResult.clear();
        if(key >= 0){
            mCurrentLevelPos[mCurrentLevel++] = key;
        }
        switch (mCurrentLevel) {
            case 0:
                for (int i = 0; i < promptData.size(); i++) {
                    mPromptAdapter.addItem(promptData.get(i).getName());
                }
                break;
            case 1:
                List<PromptBean.PromptSubType> subTypes = promptData.get(mCurrentLevelPos[0]).getData();
                for (int i = 0; i < subTypes.size(); i++) {
                    mPromptAdapter.addItem(subTypes.get(i).getName());
                }
                break;
            case 2:
                List<PromptBean.PromptData> data = promptData.get(mCurrentLevelPos[0]).getData().get(mCurrentLevelPos[1]).getData();
                for (int i = 0; i < data.size(); i++) {
                    mPromptAdapter.addItem(data.get(i).getName());
                }
                break;
        }
        mPromptAdapter.notifyDataSetChanged();
        // Jumps back to the first row after each level change.
        mListView.setSelection(0);
    }

    /**
     * Lists every search item whose Chinese text contains s as a case-sensitive substring and
     * records that hit's English text at the same index. mCurrentLevel is left unchanged.
     */
    private void search(String s){
        mPromptAdapter.items.clear();
        searchResult.clear();
        for(SDRandomTempleteItem item : promptSearchData){
            String cn = item.getCn();
            if(cn.contains(s)){
                // replace marks every occurrence; for example, searching 猫 in 黑猫 gives 黑<font
                // color='red'>猫</font>, which getView renders in red.
                mPromptAdapter.addItem(cn.replace(s,"<font color='red'>"+s+"</font>"));
                searchResult.add(item.getEn());
            }
        }
        mPromptAdapter.notifyDataSetChanged();

    }

    /**
     * Handles a row tap. At levels 0 and 1 it descends through refreshList. At level 2 it picks
     * the prompt text, inserts it into the painting prompt box, resets to level 0 and dismisses.
     */
    public void onItemSelected(int key) {
        // While search hits are shown, a tap is handled again at the leaf level, which inserts
        // the hit's English text.
        if(searchResult.size() > 0 && mCurrentLevel != 2){
            mCurrentLevel = 2;
            onItemSelected(key);
        }else{
            if (mCurrentLevel == 2) {
                if (mOnPromptSelectListener != null) {
                    // The listener must be a MultiActionListener whose target is a
                    // PaintingFragment, as the cast below requires.
                    String str;
                    // In search mode key indexes searchResult; otherwise it indexes the leaf list
                    // under the two recorded positions.
                    if (searchResult.size() > 0) {
                        str = searchResult.get(key);
                    } else if(isCnMode){
                        str = promptData.get(mCurrentLevelPos[0]).getData().get(mCurrentLevelPos[1]).getData().get(key).getName();
                    }else{
                        str = promptData.get(mCurrentLevelPos[0]).getData().get(mCurrentLevelPos[1]).getData().get(key).getData();
                    }
                    // 在光标处插入提示词，光标不在正文中时追加到末尾
                    PaintingFragment fragment = (PaintingFragment) ((MultiActionListener) mOnPromptSelectListener).target;
                    int selectionStart = fragment.promptEdit.getSelectionStart();
                    Editable text = fragment.promptEdit.getText();
                    // A start of 0 also appends, so a cursor at the very beginning does not insert
                    // there. Each prompt is followed by a comma, e.g. inserting cat at 5 in 'hello
                    // world' gives 'hellocat, world'.
                    if (selectionStart <= 0) {
                        text.append(str).append(",");
                    } else {
                        text.insert(selectionStart, str + ",");
                    }
                    fragment.promptEdit.setText(text);
                }
                mCurrentLevel = 0;
                dismiss();
            } else {
                refreshList(key);
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // Below the top level, a back press steps up one level, rebuilds that list from the
        // recorded positions and consumes the event. At level 0, including search mode, the
        // popup's default handling runs.
        if (mCurrentLevel > 0) {
            mCurrentLevel--;
            refreshList(-1);
            return true;
        }
        return super.onBackPressed();
    }

    public interface PromptSelectListener  {
    }

    /**
     * Gson model for prompt_search.json: an object holding itemList of Chinese-English pairs.
     */
    public class SDRandomTemplete implements Serializable {
        private ArrayList<PromptToolsPopup.SDRandomTempleteItem> itemList;

        public ArrayList<PromptToolsPopup.SDRandomTempleteItem> getItemList() {
            return itemList;
        }

        public void setItemList(ArrayList<PromptToolsPopup.SDRandomTempleteItem> itemList) {
            this.itemList = itemList;
        }
    }

    /**
     * One search entry: cn is matched and shown, en is what gets inserted.
     */
    public class SDRandomTempleteItem implements Serializable{
        private String cn;  //中文
        private String en;  //英文

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }
    }

    public interface PromptItemListener{

    }

    public final class PromptAdapter extends BaseAdapter {
        /**
         * Row strings, which may contain HTML font tags from search; cleared and refilled by
         * refreshList and search.
         */
        public ArrayList items = new ArrayList();
        public PromptToolsPopup.PromptItemListener itemClickListener;

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int key) {
            // Returns null; getView reads items directly instead.
            return null;
        }

        @Override
        public final long getItemId(int key) {
            return key;
        }

        @Override
        public final View getView(int key, View view, ViewGroup viewGroup) {
            PromptToolsPopup.PromptItemHolder holder;
            // View-holder reuse: only new row views are inflated and tagged with their holder.
            if (view == null) {
                view = View.inflate(getActivity(), 2131493037, null);
                holder = new PromptToolsPopup.PromptItemHolder();
                holder.textView = view.findViewById(R.id.info_item_title);
                view.setTag(holder);
            } else {
                holder = (PromptToolsPopup.PromptItemHolder)view.getTag();
            }

            // Html.fromHtml renders the red highlight tags added by search; plain names pass
            // through as text.
            holder.textView.setText(Html.fromHtml((String)items.get(key), Html.FROM_HTML_MODE_COMPACT));
            // A fresh click listener carrying the row position is attached on each bind, since
            // recycled views change position.
            view.setOnClickListener(new PromptItemClickListener(this,key));
            return view;
        }


        public final void addItem(String str){
            this.items.add(str);
        }
    }

    public final class PromptItemHolder {
        public TextView textView;
    }
}
