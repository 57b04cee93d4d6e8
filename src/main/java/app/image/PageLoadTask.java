/*
 * Bundles two background jobs and two result deliveries behind one int type. Type 0 requests the
 * next page of history creations, and type 2 copies a local creation into the ImageManager save
 * directory; both post their outcome through the ImageManager handler. Type 1 delivers progress
 * data. The default branch delivers a plaza load-more list, which PlazaLoadMoreTask posts here
 * with type 3. Types 0 and 2 need the ImageManager constructor, because their target is cast to
 * ImageManager.
 */
package app.image;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.bean.databean.CreationPageInfo;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ProgressData;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.prefs.AppPreferences;
import app.net.GetRequest;
import app.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面加载和文件操作任务类
 * <p>
 * 用于执行页面数据加载、文件保存等任务
 */
public final class PageLoadTask implements Runnable {

    /**
     * 网络响应对象或ImageManager实例
     */
    public final Object target;
    /**
     * 回调接口
     */
    public final ResponseCallback callback;
    /**
     * 数据对象
     */
    public final Object payload;
    /**
     * 类型标识，用于区分不同的任务类型
     */
    public final int type;

    /**
     * 构造方法
     *
     * @param target  网络响应对象
     * @param callback  回调接口
     * @param payload    数据对象
     * @param type 类型标识
     */
    public PageLoadTask(ResponseBean target, ResponseCallback callback, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: { // 加载更多历史创作。
                ImageManager manager = (ImageManager) target;
                CreationPageInfo pageInfo = (CreationPageInfo) payload;
                Objects.requireNonNull(manager);
                RequestManage manage = RequestManage.getInstance();
                // The offset is the number of history items already held, so with 40 loaded the
                // request becomes creations_page_load_more_history?size=20&offset=40.
                int size = pageInfo.historyList.size();
                Objects.requireNonNull(manage);
                ArrayList list = new ArrayList<>();
                ResponseBean bean = new ResponseBean<>();
                String url = "creations_page_load_more_history?size=20&offset=" + size;
                try {
                    GetRequest request = new GetRequest();
                    request.setPath(url);
                    String response = request.executeGet();
                    // A null body or a status other than 1 still yields an empty list as the
                    // result; only an exception skips setResultObj and leaves the result unset by
                    // this code.
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        bean.setInfo(object.getString("info"));
                        bean.setStatus(status);
                        if (status == 1) {
                            JSONArray jsonArray = object.getJSONObject("response").getJSONArray("history");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CreationsItem item = new CreationsItem();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each history item takes id, url, width, height and time, and
                                    // a missing key throws, sending the whole page down the
                                    // failure path.
                                    item.setId(jsonObject.getInt("id"));
                                    item.setUrl(jsonObject.getString("url"));
                                    item.setWidth(jsonObject.getInt("width"));
                                    item.setHeight(jsonObject.getInt("height"));
                                    item.setTime(jsonObject.getInt("time"));
                                    list.add(item);
                                }
                            }
                        }
                    }
                    bean.setResultObj(list);
                } catch (Exception e) {
                    AppLog.log(Log.WARN, "requestUrl",
                            "creations_page_load_more_history\u2014\u2014\u2014\u2014\u63a5\u53e3\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    e.printStackTrace();
                    bean.setInfo("\u7cfb\u7edf\u9519\u8bef");
                    bean.setStatus(-1);
                }
                ArrayList resultObj = (ArrayList) bean.getResultObj();
                // The bean, callback and list are handed to RequestDispatchTask with code 2
                // through the ImageManager handler rather than called here.
                manager.handler.post(new RequestDispatchTask(bean, callback, resultObj, 2));
                return;
            }
            case 1: // 读取进度回调。
                // Status 1 passes the progress data with a null second argument; any other status
                // goes to onFailure with the server status and info.
                ResponseBean progressResponse = (ResponseBean) target;
                ProgressData progressData = (ProgressData) payload;
                if (progressResponse.getStatus() == 1) {
                    callback.onSuccess(progressData, null);
                } else {
                    callback.onFailure(progressResponse.getStatus(), progressResponse.getInfo());
                }
                return;
            case 2: { // 保存作品到相册目录。
                ImageManager manager = (ImageManager) target;
                CreationsItem item = (CreationsItem) payload;
                Objects.requireNonNull(manager);
                File source = new File(item.getPath());
                // The copy keeps the source file name. A second save of the same creation finds
                // the file already in saveDir and posts SaveResultNotifier code 0 without copying.
                File destination = new File(manager.saveDir, source.getName());
                if (!destination.exists()) {
                    try (FileInputStream input = new FileInputStream(source);
                         FileOutputStream output = new FileOutputStream(destination)) {
                        // The copy moves at most 1024 bytes per read until read returns -1 at end
                        // of file; a 3000-byte image can, for example, arrive as 1024, 1024 and
                        // 952 bytes.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        input.close();
                        output.close();
                        // The saved flag is set and the media scanner is told about the copy only
                        // after every byte is written, so a failed copy leaves the database
                        // unchanged.
                        AppPreferences.getInstance().database.creationDao().markSaved(item.getId());
                        MediaScannerConnection.scanFile(App.context, new String[]{destination.getAbsolutePath()}, null, null);
                        // Success is reported through DeleteResultNotifier with code 1, while the
                        // already-exists case uses SaveResultNotifier with 0.
                        manager.handler.post(new DeleteResultNotifier(callback, 1));
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy so a later save does not find it in
                        // saveDir and take the already-exists path.
                        destination.delete();
                        manager.handler.post(() -> callback.onFailure(-1, "图片保存失败！"));
                    }
                } else {
                    // 文件已存在
                    manager.handler.post(new SaveResultNotifier(callback, 0));
                }
                return;
            }
            default: // 广场加载更多结果回调。
                ResponseBean pageResponse = (ResponseBean) target;
                List updateList = (List) payload;
                if (pageResponse.getStatus() == 1) {
                    // When status is 1, the info text carries the plaza image total set by
                    // PlazaLoadMoreTask rather than a server message.
                    callback.onSuccess(updateList, pageResponse.getInfo());
                } else {
                    callback.onFailure(pageResponse.getStatus(), pageResponse.getInfo());
                }
        }
    }

    /**
     * 构造方法（带任务类型）
     *
     * @param target  ImageManager实例
     * @param payload 数据对象
     * @param callback  回调接口
     * @param type 任务类型
     */
    public PageLoadTask(ImageManager target, Object payload, ResponseCallback callback, int type) {
        // Overload for types 0 and 2, chosen because the first argument is an ImageManager rather
        // than a ResponseBean.
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
    }

}
