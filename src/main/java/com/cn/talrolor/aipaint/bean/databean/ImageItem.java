/*
 * Parses one gallery image from a JSON object into public fields. A recursive parse also reads the
 * viewer's up, favourite and follow flags and the author's details. It then builds subItems,
 * parsing each entry without recursion. The three flag setters update the item and each of its
 * sub-items together, and two of them also move a counter. getUrl joins path onto a fixed image
 * host.
 */
package com.cn.talrolor.aipaint.bean.databean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem {
    public int id, uid, iid, width, height, count, groupid, createtime, view, up, favorite, status, down_option, info_option;
    public String title, path, tags, seed, nickname, userpic;
    public boolean isFav, isFollow, isUp;

    /**
     * Filled only by a recursive parse, which always leaves at least one entry in it.
     */
    public List<ImageItem> subItems = new ArrayList<>();

    /**
     * Parses recursively, so the flags, author fields and subItems are filled.
     */
    public ImageItem(JSONObject json) {
        this(json, true);
    }

    public String getUrl() {
        return "http://img.artsite.example/" + path;
    }

    /**
     * Adds 1 to favorite for true and subtracts 1 for false, whatever the current state was. Call
     * it only when the state actually changes: favorite 5 with setIsFav(true) becomes 6 on this
     * item and on each sub-item.
     */
    public void setIsFav(boolean isFav) {
        int delta = isFav ? 1 : -1;
        this.isFav = isFav;
        this.favorite+=delta;

        if (this.subItems != null && this.subItems.size() > 0) {
            for (ImageItem item : this.subItems) {
                item.isFav = isFav;
                item.favorite+=delta;
            }
        }
    }

    /**
     * Only the flag is copied, because no follow counter exists.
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
     * Works like setIsFav, but on the up counter.
     */
    public void setIsUp(boolean isUp) {
        int delta = isUp ? 1 : -1;
        this.isUp = isUp;
        this.up+=delta;

        if (this.subItems != null && this.subItems.size() > 0) {
            for (ImageItem item : this.subItems) {
                item.isUp = isUp;
                item.up+=delta;
            }
        }
    }

    /**
     * With a null json every field keeps its default. Any missing key or wrong type raises
     * JSONException, which is rethrown as a RuntimeException, so callers see no checked exception.
     */
    public ImageItem(JSONObject json, boolean recursive) {
        if (json != null)
            try {
                id = json.getInt("id");
                uid = json.getInt("uid");
                iid = json.getInt("iid");
                width = json.getInt("width");
                height = json.getInt("height");
                count = json.getInt("count");
                groupid = json.getInt("groupid");
                createtime = json.getInt("createtime");
                view = json.getInt("view");
                up = json.getInt("up");
                favorite = json.getInt("favorite");
                down_option = json.getInt("down_option");
                info_option = json.getInt("info_option");
                status = json.getInt("status");
                title = json.getString("title");
                path = json.getString("path");
                seed = json.getString("seed");
                tags = json.getString("tags");

                // Drops the first "@#@" and the last three characters. For example, "@#@cat@#@"
                // becomes "cat". If fewer than three characters remain, tags becomes "".
                tags = tags.replaceFirst("@#@", "");
                tags = tags.substring(0, Math.max(0, tags.length() - 3));

                // A flag counts as true when its string value is anything but empty.
                if (recursive) {
                    isUp = !"".equals(json.getString("isUp"));
                    isFav = !"".equals(json.getString("isFav"));
                    isFollow = !"".equals(json.getString("isFollow"));
                    nickname = json.getString("nickname");
                    userpic = json.getString("userpic");

                    ImageItem parent = null;
                    JSONArray subList = json.getJSONArray("sublist");
                    // With an empty sublist, the same json parsed without recursion becomes the
                    // only sub-item and the parent. Otherwise the first sublist entry is the
                    // parent.
                    if (subList.length() == 0) {
                        parent = new ImageItem(json, false);
                        subItems.add(parent);
                    }
                    for (int i = 0; i < subList.length(); i++) {
                        subItems.add(new ImageItem(subList.getJSONObject(i), false));
                    }

                    if (parent == null)
                        parent = subItems.get(0);

                    // A parse without recursion skips these fields, so the parent gets copies of
                    // them. The other sub-items keep false and null.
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
     * Overload matching on id and path, like CreationsItem.equals.
     */
    public boolean equals(ImageItem item) {
        return id == item.id && path.equals(item.path);
    }
}
