package com.cn.talrolor.aipaint.bean.databean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageData {
    public int id, send_uid, receive_uid, timestamp;
    public boolean mine;
    public String message, userpic;

    public MessageData() {
    }

    /**
     * All five keys are required. mine is always false and userpic stays null; neither comes from
     * the JSON, so the caller sets them.
     */
    public MessageData(JSONObject jsobj) throws JSONException {
        id = jsobj.getInt("id");
        send_uid = jsobj.getInt("send_uid");
        receive_uid = jsobj.getInt("receive_uid");
        timestamp = jsobj.getInt("timestamp");
        message = jsobj.getString("message");
        mine = false;
    }
}
