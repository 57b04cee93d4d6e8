/*
 * Holds one chat message. The JSON constructor reads the ids, timestamp and text; mine stays false
 * and userpic stays null for the caller to set.
 */
package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData {
    public int id, send_uid, receive_uid, timestamp;
    public boolean mine;
    public String message, userpic;

    public MessageData() {
    }

    public MessageData(JSONObject json) throws JSONException {
        id = json.getInt("id");
        send_uid = json.getInt("send_uid");
        receive_uid = json.getInt("receive_uid");
        timestamp = json.getInt("timestamp");
        message = json.getString("message");
        mine = false;
    }
}
