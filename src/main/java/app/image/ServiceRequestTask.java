package app.image;

import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.util.HashMap;

public final class ServiceRequestTask implements Runnable {

    public final ImageManager manager;
    public final String url;
    public final HashMap params;
    public final ResponseCallback callback;

    public ServiceRequestTask(ImageManager manager, String url, HashMap params, ResponseCallback callback) {
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // postForm returns the finished response, so this call blocks. The result is then
        // posted to manager.handler, whose thread runs the callback.
        ResponseBean<String> result = RequestManage.getInstance().postForm(url, params);
        String resultObj = result.getResultObj();
        manager.handler.post(new ResponseDispatchTask(result, callback, resultObj, 2));
    }
}
