/*
 * Holds one user task parsed from JSON: its id, title, required times, reward point, loops, and
 * the introduction, button and action text, plus optional progress fields.
 */
package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskInfo {
    public int id;
    public int times;
    public int point;
    public int loops;
    public int cid;
    public int completion_count;
    public String title;
    public String introduce;
    public String button;
    public String action;
    public boolean claimed;

    public UserTaskInfo(JSONObject object) throws JSONException {
        id = object.getInt("id");
        title = object.getString("title");
        times = object.getInt("times");
        point = object.getInt("point");
        loops = object.getInt("loops");
        introduce = object.getString("introduce");
        button = object.getString("button");
        action = object.getString("action");
        // The three progress fields are read together. If any is missing or not an int, all three
        // reset to 0, 0 and false, even those already read. claimed is true only for the value 1.
        try {
            cid = object.getInt("cid");
            completion_count = object.getInt("completion_count");
            claimed = object.getInt("claimed") == 1;
        } catch (JSONException jsonException) {
            cid = 0;
            completion_count = 0;
            claimed = false;
        }

    }
}
