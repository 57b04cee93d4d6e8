/*
 * Holds the current user's profile along with label tables for gender, age group and level, in a
 * lazily created instance that uses no locking. loadUserFromJson replaces the profile and copies
 * its token into ApiRequest.authToken. The login and VIP checks then read the new profile.
 */
package app.image;

import android.text.TextUtils;

import com.cn.talrolor.aipaint.bean.databean.UserInfo;

import app.net.ApiRequest;

import org.json.JSONException;

public final class UserManager {

    public static UserManager instance;
    public UserInfo user;
    public String[] genders = new String[]{"保密","男", "女"};
    public String[] ageGroups = new String[]{"保密","20后", "10后", "00后", "90后","80后","70后","玩AI的大爷辈"};
    public String[] levelNames = new String[]{"AI绘画学徒","AI绘画新手","AI绘画大能","AI绘画艺术家","AI绘画专家","AI绘画大师"};

    public UserManager() {
        user = new UserInfo();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Each threshold on pointCost is an exclusive upper bound: 2500 is not below 1000 but is below
     * 3000, so it gives the third name; 20000 and above give the last.
     */
    public final String getLevelName() {
        if (user == null) return levelNames[0];
        if (user.pointCost < 200) {
            return levelNames[0];
        }else if (user.pointCost < 1000) {
            return levelNames[1];
        }else if (user.pointCost < 3000) {
            return levelNames[2];
        }else if (user.pointCost < 10000) {
            return levelNames[3];
        }else if (user.pointCost < 20000) {
            return levelNames[4];
        }else {
            return levelNames[5];
        }
    }

    public final String getAgeGroup() {
        if (user == null) return ageGroups[0];
        // age indexes the table directly, so the values 0 to 7 map to its eight entries.
        return ageGroups[user.age];
    }

    /**
     * On a JSONException the profile becomes an empty UserInfo, and ApiRequest.authToken keeps its
     * previous value.
     */
    public final boolean loadUserFromJson(String json) {
        boolean loaded;
        try {
            user = new UserInfo(json);
            ApiRequest.authToken = user.token;
            loaded = isLoggedIn();
        } catch (JSONException e) {
            user = new UserInfo();
            loaded = false;
            e.printStackTrace();
        }

        return loaded;
    }

    public final String getAvatarUrl() {
        if (user == null || TextUtils.isEmpty(user.userpic)) {
            return "";
        } else {
            // A stored picture name is joined to a fixed image host; a null user or an empty name
            // yields "".
            return "http://img.imagehub.example/" + user.userpic;
        }
    }

    public final int getUserId() {
        if (user == null) return 0;
        return user.userid;
    }

    public final boolean isLoggedIn() {
        return user != null && user.token != null && !"".equals(user.token);
    }

    public final boolean isVip() {
        return isLoggedIn() && (user.vip == 1);
    }
}
