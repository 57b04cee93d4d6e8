/*
 * Fills a topic screen's header from a JSON object response: the title, plus a line with the view
 * and participant counts read from "view" and "usesage". A missing key or bad JSON is only logged,
 * and any views not yet set keep their old text.
 */
package app.action;

import com.cn.talrolor.aipaint.activity.TopicViewActivity;
import app.image.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicViewCallback extends ResponseCallback {
    public final TopicViewActivity activity;

    @Override
    public final void onSuccess(Object result, Object extra) {
        String response = (String)result;

        try {
            JSONObject object = new JSONObject(response);
            this.activity.topicTitleView.setText(object.getString("title"));
            this.activity.topicCountView.setText(object.getInt("view") + "次浏览  " + object.getInt("usesage") + "人参与");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public TopicViewCallback(TopicViewActivity activity) {
        this.activity = activity;
    }
}
