/*
 * Lazily created singleton that prepares two image folders and schedules image and network work on
 * the shared executor from ExecutorHolder. On construction it creates a private "history_image"
 * folder under the app's files directory and a folder under the public DCIM directory if either is
 * missing. Download and upload first fetch the image at the creation's path through Glide's
 * downloadOnly. They then hand the resulting file to a worker task, together with an inner target
 * object that exposes this manager. Network calls become ServiceRequestTask jobs, and the worker
 * tasks in this package deliver results by posting runnables to the main-thread handler.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;

import app.callback.CreationsLoadTask;
import executor.ExecutorHolder;

import java.io.File;
import java.util.HashMap;

public final class ImageManager {

    /**
     * Volatile so that a thread reading a non-null instance in getInstance also sees the fields
     * the constructor wrote; the double-checked locking depends on this.
     */
    public static volatile ImageManager instance;


    /**
     * Bound to the main looper, so runnables that worker tasks post here, such as ResultNotifier,
     * run on the UI thread.
     */
    public final Handler handler;

    /**
     * Absolute path of the private folder; SaveCreationTask moves uploaded files into it under
     * timestamp names.
     */
    public String historyDir;

    public String saveDir;


    public ImageManager() {
        // The constructor reads App.context, so that context must be set before the first
        // getInstance call.
        handler = new Handler(Looper.getMainLooper());
        historyDir = App.context.getFilesDir().getAbsoluteFile() + File.separator + "history_image";
        File file = new File(historyDir);
        if (!file.exists()) file.mkdirs();

        // Resolves a subfolder of the shared DCIM directory, which is created just below if
        // missing, like the history folder.
        saveDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() +
                File.separator +"ImageHub";

        file = new File(saveDir);
        if (!file.exists()) file.mkdirs();
    }

    public static ImageManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only schedules a task and returns, so the caller's thread does no file or network work; the
     * callback is handed to the task.
     */
    public final void handleCreation(int creationSource,CreationsItem creation,@NonNull ResponseCallback callback) {
        // Source 1 goes to CallbackTask; any other value is passed through to DeleteCreationTask.
        if (creationSource == 1){
            ExecutorHolder.getInstance().executor.execute(new CallbackTask(this, creation, callback));
        }else {
            ExecutorHolder.getInstance().executor.execute(new DeleteCreationTask(this,creationSource, creation, callback));
        }
    }


    public final void downloadCreation(CreationsItem creation, @NonNull ResponseCallback callback) {
        // Glide delivers these target callbacks on the main thread, so the file work is moved to
        // the executor instead of running inline.
        CustomTarget<File> downloadTarget = new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // SaveTarget is a non-static inner class, hence the qualified
                // ImageManager.this.new form that binds it to this manager.
                ExecutorHolder.getInstance().executor.execute(new ShareAndSaveTask(ImageManager.this.new SaveTarget(),resource,creation,callback));
            }
            // A failed load and any clear of the request are reported as a failure with code -1.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                callback.onFailure(-1,"下载失败！");
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailure(-1,"下载失败！");
            }
        };
        // downloadOnly makes Glide fetch the source into its disk cache and pass back that File
        // rather than a decoded image; the application context ties the request to no activity
        // lifecycle.
        Glide.with(App.context).downloadOnly().load(creation.getPath()).into(downloadTarget);
    }

    public final void uploadCreation(CreationsItem creation, @NonNull ResponseCallback callback) {
        //1.先加载到本地
        //2.创建本地文件
        CustomTarget<File> downloadTarget = new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                ExecutorHolder.getInstance().executor.execute(new SaveCreationTask(ImageManager.this.new UploadTarget(), resource,creation, callback));
            }
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                callback.onFailure(-1,"下载失败！");
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailure(-1,"下载失败！");
            }
        };
        Glide.with(App.context).downloadOnly().load(creation.getPath()).into(downloadTarget);
    }


    /**
     * The group id is sent as a decimal string, so groupid 7 posts {"groupid": "7"} to the
     * favorite-image API.
     */
    public final void loadFavoriteImages(int groupid, @NonNull ResponseCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("groupid", String.valueOf(groupid));
        requestApi("common_favorite_image",postData,callback);
    }

    public final void loadRecommendImages(@NonNull ResponseCallback callback) {
        // The trailing 1 is passed unchanged to CreationsLoadTask, which runs on the executor with
        // this manager and the callback.
        ExecutorHolder.getInstance().executor.execute(new CreationsLoadTask(this, callback,1));
    }

    public final void loadUpvotedImages(int groupid,@NonNull ResponseCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("groupid", String.valueOf(groupid));
        requestApi("common_up_image",postData,callback);
    }

    public final void setFollowUser(int uid, boolean isFollow,
                                    @NonNull ResponseCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", String.valueOf(uid));
        // String.valueOf turns the flag into "true" or "false" for the form data.
        postData.put("isFollow", String.valueOf(isFollow));
        requestApi("common_follow_user", postData, callback);
    }

    public final void requestUrl(String baseUrl, String params, HashMap<String, String> postData, @NonNull ResponseCallback callback) {
        // No separator is inserted, so the caller must supply it: baseUrl "a/b/" with params
        // "c?x=1" yields "a/b/c?x=1".
        String url = baseUrl + params;
        ExecutorHolder.getInstance().executor.execute(new ServiceRequestTask(this,url,postData,callback));
    }

    public final void requestApi(String apiName, HashMap<String, String> postData, @NonNull ResponseCallback callback) {
        // Every API name shares one fixed base path, and the request goes through the same
        // ServiceRequestTask as requestUrl.
        final String url = "https://www.imagehub.example/api/" + apiName;
        ExecutorHolder.getInstance().executor.execute(new ServiceRequestTask(this,url,postData,callback));
    }


    /**
     * Non-static, so each instance captures its enclosing ImageManager; SaveCreationTask reaches
     * historyDir and handler through the manager field.
     */
    public class UploadTarget {
        ImageManager manager;
        /**
         * The constructor is package-private, so only code in app.image can create a target.
         */
        UploadTarget() {
            manager = ImageManager.this;
        }
    }

    /**
     * Non-static inner class, like UploadTarget, for saving into the gallery.
     */
    public class SaveTarget {
        ImageManager manager;
        SaveTarget() {
            manager = ImageManager.this;
        }
    }
}
