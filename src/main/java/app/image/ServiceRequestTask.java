package app.image;

import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.util.HashMap;

public final class ServiceRequestTask implements Runnable {

    public final ImageManager service;
    public final String url;
    public final HashMap params;
    public final ResponseCallback callback;

    public ServiceRequestTask(ImageManager service, String url, HashMap params, ResponseCallback callback) {
        this.service = service;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // postRequest returns the finished response, so this call blocks. The result is then
        // posted to service.handler, whose thread runs the callback.
        ResponseBean<String> result = RequestManage.getInstance().postForm(url, params);
        String resultObj = result.getResultObj();
        service.handler.post(new ResponseDispatchTask(result, callback, resultObj, 2));
    }
}
