/*
 * Holds a user's profile, counters and account fields. The constructor without arguments leaves
 * every string empty and every number 0, and the string constructor fills the fields from JSON
 * text.
 */
package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    /**
     * count is never read from JSON and stays 0 unless set directly.
     */
    public String token = "", username = "", nickname = "", userpic = "", intro = "", encrypt = "", inviteCode = "";
    public int userid = 0, sex = 0, age = 0, admin = 0, vip = 0, following = 0, follower = 0, up = 0, favorite = 0;
    public int regdate = 0, lastdate = 0, point = 0, pointCost = 0, overduedate = 0, count = 0;
    public int checkInCount = 0, checkInTime = 0, imagesCount = 0;
    public boolean isFollow = false;

    public UserInfo() {
    }

    /**
     * Throws JSONException if the text is not a JSON object or if any key read with getInt or
     * getString is missing. Only isFollow, token and imageCount are optional.
     */
    public UserInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        userid = object.getInt("userid");
        username = object.getString("username");
        nickname = object.getString("nickname");
        userpic = object.getString("userpic");
        intro = object.getString("intro");
        // Negative counters are raised to 0: a following of -3 becomes 0. follower, up and
        // favorite are handled the same way.
        following = Math.max(object.getInt("following"), 0);
        follower = Math.max(object.getInt("follower"), 0);
        up = Math.max(object.getInt("up"), 0);
        favorite = Math.max(object.getInt("favorite"), 0);
        regdate = object.getInt("regdate");
        lastdate = object.getInt("lastdate");
        point = object.getInt("point");
        // These JSON keys are all lowercase, so they differ from the camel-case field names, as do
        // invitecode, checkincount and checkintime.
        pointCost = object.getInt("pointcost");
        sex = object.getInt("sex");
        age = object.getInt("age");
        vip = object.getInt("vip");
        admin = object.getInt("admin");
        overduedate = object.getInt("overduedate");
        encrypt = object.getString("encrypt");
        inviteCode = object.getString("invitecode");

        checkInCount = Math.max(object.getInt("checkincount"), 0);
        checkInTime = Math.max(object.getInt("checkintime"), 0);

        // An absent optional key keeps its default: false, "" or 0. Note that the key is
        // imageCount while the field is imagesCount.
        if (object.has("isFollow"))
            isFollow = object.getBoolean("isFollow");
        if (object.has("token"))
            token = object.getString("token");
        if (object.has("imageCount"))
            imagesCount = object.getInt("imageCount");

    }


}
