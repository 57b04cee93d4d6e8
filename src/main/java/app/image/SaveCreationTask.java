/*
 * Worker-thread step that runs after Glide has fetched an image. It moves the file into the
 * history folder and calls RequestManage.deleteCreation with 0 and the creation. On status 1 it
 * builds an AiCreation row from the returned JSON and inserts it into the database. Results go
 * back through the manager's main-thread handler: ResultNotifier with the new row ids on success,
 * BackgroundTask on a JSON parse error, LoadTask on any other status, and CreationsLoadTask with
 * the unmoved file when the move fails.
 */
package app.image;

import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import app.action.BackgroundTask;
import app.action.LoadTask;
import app.callback.CreationsLoadTask;
import app.creations.AiCreation;
import app.prefs.AppPreferences;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaveCreationTask implements Runnable{

    public final ImageManager.UploadTarget target;
    public final File file;
    public final CreationsItem creation;
    public final ResponseCallback callback;


    public SaveCreationTask(ImageManager.UploadTarget target, File file, CreationsItem creation, ResponseCallback callback) {
        this.target = target;
        this.file = file;
        this.creation = creation;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // The name comes from the current milliseconds, so two saves in the same millisecond get
        // the same target name.
        String imageFileName = System.currentTimeMillis()+".webp";
        File savedFile = new File(target.manager.historyDir,imageFileName);
            // renameTo moves the cached file rather than copying it and returns false on failure,
            // for example across filesystems; the request runs only after a successful move.
            if (file.renameTo(savedFile)){

            ResponseBean<String> responseBean = RequestManage.getInstance().deleteCreation(0, creation);
            String resultJson = responseBean.getResultObj();
            if (responseBean.getStatus() == 1){
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    AiCreation record = new AiCreation();
                    record.path = savedFile.getAbsolutePath();
                    record.width = jsonObject.getInt("width");
                    record.height = jsonObject.getInt("height");
                    record.iid = jsonObject.getInt("iid");
                    record.seed = jsonObject.getString("seed");
                    record.info = resultJson;
                    // Stored as Unix seconds narrowed to int, while the file name keeps
                    // milliseconds.
                    record.createTime = (int)(System.currentTimeMillis() / 1000);

                    // insertAll returns the generated row ids, and ResultNotifier reports the
                    // first of them.
                    List<Long> ids = AppPreferences.getInstance().database.creationDao().insertAll(record);
                    target.manager.handler.post(new ResultNotifier(callback, ids));

                } catch (JSONException e) {
                    e.printStackTrace();
                    target.manager.handler.post(new BackgroundTask(savedFile,callback));
                }
            }else{
                target.manager.handler.post(new LoadTask(savedFile,callback,3));
            }

        }else{
            target.manager.handler.post(new CreationsLoadTask(file,callback,3));
        }
    }
}
