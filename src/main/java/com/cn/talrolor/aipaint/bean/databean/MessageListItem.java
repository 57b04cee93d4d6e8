/*
 * Holds one entry of a message list: the message text, sender and receiver ids, timestamp, read
 * state, and both parties' nicknames and pictures. Any missing key raises JSONException. mine is
 * never set here, so it stays false.
 */
package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListItem {
    public int send_uid, receive_uid, timestamp, is_read;
    public boolean mine;
    public String message, uid, s_nickname, s_userpic, r_nickname, r_userpic;

    public MessageListItem(JSONObject json) throws JSONException {
        uid = json.getString("uid");
        message = json.getString("message");
        send_uid = json.getInt("send_uid");
        receive_uid = json.getInt("receive_uid");
        timestamp = json.getInt("timestamp");
        is_read = json.getInt("is_read");
        s_nickname = json.getString("s_nickname");
        s_userpic = json.getString("s_userpic");
        r_nickname = json.getString("r_nickname");
        r_userpic = json.getString("r_userpic");
    }
}
