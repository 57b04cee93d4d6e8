/*
 * Runs on a worker thread and reports back by posting to an ImageManager handler. Type 0 builds a
 * multipart form from the creation's file, its metadata and the options array, sends it to the
 * share_page_start_share path, and passes the parsed status, info and response string to
 * ResponseDispatchTask. Type 1 copies a downloaded file into the save directory, then deletes the
 * creation record, schedules the source for removal and asks the media scanner to index the copy.
 */
package app.image;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.manager.RequestManage;
import com.cn.talrolor.aipaint.net.httprequest.ResponseBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.log.AppLog;
import app.net.MultipartRequest;

/**
 * Background job. type 0 uploads a creation to share it; type 1 copies a downloaded image into
 * the save directory.
 */
public final class ShareAndSaveTask implements Runnable {

    /**
     * Holds an ImageManager for type 0 or an ImageManager.SaveTarget for type 1, and run casts it
     * according to type.
     */
    public final Object target;
    /**
     * Holds the options array for type 0 or the downloaded File for type 1.
     */
    public final Object payload;
    /**
     * For type 0, item supplies the uploaded file and its metadata. For type 1, it is the record
     * deleted after the copy.
     */
    public final CreationsItem item;
    public final ResponseCallback callback;
    public final int type;

    /**
     * options must hold at least seven entries, in the order groupid, info_option, down_option,
     * title, tags, file_name, uid. String.valueOf turns a null entry into "null".
     */
    public ShareAndSaveTask(ImageManager manager, CreationsItem item, Object[] options, ResponseCallback callback) {
        this.target = manager;
        this.item = item;
        this.payload = options;
        this.callback = callback;
        this.type = 0;
    }

    /**
     * Save constructor; type 1 makes run take the default branch.
     */
    public ShareAndSaveTask(ImageManager.SaveTarget saveTarget, File downloadedFile, CreationsItem item, ResponseCallback callback) {
        this.target = saveTarget;
        this.payload = downloadedFile;
        this.item = item;
        this.callback = callback;
        this.type = 1;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ImageManager manager = (ImageManager) target;
                Object[] options = (Object[]) payload;
                ResponseBean response = new ResponseBean<>();
                // OkHttp reads the file's bytes when the request body is written, not here.
                File file = new File(item.getPath());
                MultipartBody.Builder builder = new MultipartBody.Builder();
                // The multipart form type is used both as the body type and as the content type of
                // the file part.
                MediaType formType = MultipartBody.FORM;
                builder.setType(formType);
                builder.addFormDataPart("file", file.getName(), RequestBody.create(formType, file));
                builder.addFormDataPart("width", String.valueOf(item.getWidth()));
                builder.addFormDataPart("height", String.valueOf(item.getHeight()));
                builder.addFormDataPart("iid", String.valueOf(item.getIid()));
                builder.addFormDataPart("groupid", String.valueOf(options[0]));
                builder.addFormDataPart("info_option", String.valueOf(options[1]));
                builder.addFormDataPart("down_option", String.valueOf(options[2]));
                builder.addFormDataPart("title", String.valueOf(options[3]));
                builder.addFormDataPart("tags", String.valueOf(options[4]));
                builder.addFormDataPart("file_name", String.valueOf(options[5]));
                builder.addFormDataPart("uid", String.valueOf(options[6]));
                builder.addFormDataPart("info", item.getInfo());
                builder.addFormDataPart("seed", item.getSeed());
                try {
                    MultipartRequest request = new MultipartRequest();
                    request.setPath("share_page_start_share");
                    request.multipartBuilder = builder;
                    // A null body skips parsing, so the response keeps the status and info of a
                    // fresh ResponseBean.
                    String body = request.executeMultipart();
                    if (body != null) {
                        JSONObject json = new JSONObject(body);
                        int status = json.getInt("status");
                        response.setInfo(json.getString("info"));
                        response.setStatus(status);
                        // Only status 1 stores the response string, so the data is null on every
                        // other path.
                        if (status == 1) {
                            response.setResultObj(json.getString("response"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a missing JSON key, ends as status -1 with a
                    // generic info string.
                    AppLog.log(Log.WARN, "requestUrl", "share_page_start_share————接口网络请求失败");
                    e.printStackTrace();
                    response.setInfo("系统错误");
                    response.setStatus(-1);
                }
                String resultObj = (String) response.getResultObj();
                // Delivery happens on manager.handler, where ResponseDispatchTask calls onSuccess
                // only for status 1.
                manager.handler.post(new ResponseDispatchTask(response, callback, resultObj, 0));
                break;
            }
            default: {
                ImageManager.SaveTarget saveTarget = (ImageManager.SaveTarget) target;
                File source = (File) payload;
                // The name is the current time in milliseconds plus ".webp", so a time of 1234 ms
                // gives "1234.webp". The bytes are copied unchanged whatever the source format is.
                String fileName = System.currentTimeMillis() + ".webp";
                File file = new File(saveTarget.manager.saveDir, fileName);
                // The try-with-resources block closes both streams even when read or write throws.
                try (FileInputStream input = new FileInputStream(source);
                     FileOutputStream output = new FileOutputStream(file)) {
                    // A file of 2500 bytes is copied as reads of 1024, 1024 and 452 bytes, then a
                    // read returning -1 ends the loop.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, and returns 0 only for a zero-length
                        // buffer.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    // The streams are closed explicitly so the copy is complete on disk before the
                    // record is deleted and the file is scanned. The second close by the try is
                    // harmless.
                    input.close();
                    output.close();
                    // The creation record is removed only after every byte has been copied.
                    RequestManage.getInstance().deleteCreation(0, item);
                    // deleteOnExit only schedules removal for when the VM ends normally, so the
                    // source stays on disk for now.
                    source.deleteOnExit();
                    // With null MIME types and a null callback the scan is started and not
                    // awaited.
                    MediaScannerConnection.scanFile(App.context, new String[]{file.getAbsolutePath()}, null, null);
                    // Success is posted with code 1. On an IOException the partial copy is removed
                    // and the callback gets a failure.
                    saveTarget.manager.handler.post(new SaveResultNotifier(callback, 1));
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    // A lambda is used here because SaveResultNotifier's failure message reports
                    // an already saved image, not a failed copy.
                    saveTarget.manager.handler.post(() -> callback.onFailure(-1, "图片保存失败！"));
                }
                break;
            }
        }
    }
}
