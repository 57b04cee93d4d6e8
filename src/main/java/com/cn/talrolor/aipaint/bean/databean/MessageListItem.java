package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListItem {
    public int send_uid, receive_uid, timestamp, is_read;
    public boolean mine;
    public String message, uid, s_nickname, s_userpic, r_nickname, r_userpic;

    /**
     * uid is read as a string, while send_uid and receive_uid are ints. Every key is required, and
     * any missing one throws JSONException. mine is never set here, so it stays false.
     */
    public MessageListItem(JSONObject jsobj) throws JSONException {
        uid = jsobj.getString("uid");
        message = jsobj.getString("message");
        send_uid = jsobj.getInt("send_uid");
        receive_uid = jsobj.getInt("receive_uid");
        timestamp = jsobj.getInt("timestamp");
        is_read = jsobj.getInt("is_read");
        s_nickname = jsobj.getString("s_nickname");
        s_userpic = jsobj.getString("s_userpic");
        r_nickname = jsobj.getString("r_nickname");
        r_userpic = jsobj.getString("r_userpic");
    }
}
