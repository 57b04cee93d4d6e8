package com.cn.talrolor.aipaint.bean.databean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gallery image parsed from JSON. A top-level item keeps its variants in subItems, and each
 * variant is parsed non-recursively.
 */
public class ImageItem {
    public int id, uid, iid, width, height, count, groupid, createtime, view, up, favorite, status, down_option, info_option;
    public String title, path, tags, seed, nickname, userpic;
    public boolean isFav, isFollow, isUp;

    public List<ImageItem> subItems = new ArrayList<>();

    public ImageItem(JSONObject jsonobj) {
        this(jsonobj, true);
    }

    /**
     * Built from path alone, always on the http img host.
     */
    public String getUrl() {
        return new StringBuilder("http://img.artsite.example/").append(path).toString();
    }

    /**
     * Adds or subtracts one from favorite without checking the previous state. Calling it twice
     * with true adds 2. The flag and the count are mirrored onto every sub item.
     */
    public void setIsFav(boolean isFav) {
        int c = isFav ? 1 : -1;
        this.isFav = isFav;
        this.favorite+=c;

        if (this.subItems != null && this.subItems.size() > 0) {
            for (ImageItem item : this.subItems) {
                item.isFav = isFav;
                item.favorite+=c;
            }
        }
    }

    /**
     * Sets only the flag. No counter changes, unlike setIsFav and setIsUp.
     */
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;

        if (this.subItems != null && this.subItems.size() > 0) {
            for (ImageItem item : this.subItems) {
                item.isFollow = isFollow;
            }
        }
    }

    /**
     * Same rule as setIsFav: up moves by one on every call, on this item and on each sub item.
     */
    public void setIsUp(boolean isUp) {
        int c = isUp ? 1 : -1;
        this.isUp = isUp;
        this.up+=c;

        if (this.subItems != null && this.subItems.size() > 0) {
            for (ImageItem item : this.subItems) {
                item.isUp = isUp;
                item.up+=c;
            }
        }
    }

    /**
     * A null object leaves every field at its default. Every listed key is required, and a missing
     * key or wrong type surfaces as a RuntimeException wrapping the JSONException.
     */
    public ImageItem(JSONObject jsonobj, boolean recursive) {
        if (jsonobj != null)
            try {
                id = jsonobj.getInt("id");
                uid = jsonobj.getInt("uid");
                iid = jsonobj.getInt("iid");
                width = jsonobj.getInt("width");
                height = jsonobj.getInt("height");
                count = jsonobj.getInt("count");
                groupid = jsonobj.getInt("groupid");
                createtime = jsonobj.getInt("createtime");
                view = jsonobj.getInt("view");
                up = jsonobj.getInt("up");
                favorite = jsonobj.getInt("favorite");
                down_option = jsonobj.getInt("down_option");
                info_option = jsonobj.getInt("info_option");
                status = jsonobj.getInt("status");
                title = jsonobj.getString("title");
                path = jsonobj.getString("path");
                seed = jsonobj.getString("seed");
                tags = jsonobj.getString("tags");

                // Drops the first "@#@" and the last three characters. For example, "@#@cat@#@"
                // becomes "cat". If fewer than three characters remain, tags becomes "".
                tags = tags.replaceFirst("@#@", "");
                tags = tags.substring(0, Math.max(0, tags.length() - 3));

                if (recursive) {
                    // Any non-empty string counts as true, including "0".
                    isUp = !"".equals(jsonobj.getString("isUp"));
                    isFav = !"".equals(jsonobj.getString("isFav"));
                    isFollow = !"".equals(jsonobj.getString("isFollow"));
                    nickname = jsonobj.getString("nickname");
                    userpic = jsonobj.getString("userpic");

                    ImageItem parent = null;
                    JSONArray subList = jsonobj.getJSONArray("sublist");
                    // With an empty sublist, a non-recursive copy of this item becomes the only
                    // sub item. A recursive parse therefore never leaves subItems empty.
                    if (subList.length() == 0) {
                        parent = new ImageItem(jsonobj, false);
                        subItems.add(parent);
                    }
                    for (int i = 0; i < subList.length(); i++) {
                        subItems.add(new ImageItem(subList.getJSONObject(i), false));
                    }

                    // Otherwise the first sublist entry stands in as the parent.
                    if (parent == null)
                        parent = subItems.get(0);

                    // Non-recursive parsing skips the per-viewer flags and author fields, so they
                    // are copied onto the parent here.
                    parent.isFav = isFav;
                    parent.isUp = isUp;
                    parent.isFollow = isFollow;
                    parent.nickname = nickname;
                    parent.userpic = userpic;

                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
    }

    /**
     * Overload, not an override of equals(Object). path must be non-null.
     */
    public boolean equals(ImageItem item) {
        return id == item.id && path.equals(item.path);
    }
}
