package app.action;

import android.media.MediaScannerConnection;

import com.cn.talrolor.aipaint.App;
import com.cn.talrolor.aipaint.activity.BaseActivity;
import com.cn.talrolor.aipaint.activity.CreationShareActivity;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import app.creations.AiCreation;
import app.image.ImageManager;
import app.image.ResponseCallback;
import app.prefs.AppPreferences;
import app.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runnable for background work, chosen by kind. 0 copies a saved image. 1 loads creations by id. 2
 * delivers a list to a callback. Any other kind reports a download failure. target and argument carry
 * that kind's arguments.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;

    public BackgroundTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            // save file
            case 0: {
                BaseActivity.SaveImageTarget saveTarget = (BaseActivity.SaveImageTarget)target;
                File source = (File)argument;
                // A millisecond timestamp name avoids overwriting earlier saves in saveDir.
                String fileName = System.currentTimeMillis() + ".webp";
                File destination = new File(ImageManager.getInstance().saveDir, fileName);

                try (FileInputStream input = new FileInputStream(source);
                     FileOutputStream output = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int read = input.read(buffer);
                        // A read of 0 or less ends the copy. Both streams are closed before the
                        // media scan, so the scanner sees the complete file.
                        if (read <= 0) {
                            input.close();
                            output.close();
                            MediaScannerConnection.scanFile(App.context, new String[]{destination.getAbsolutePath()}, null, null);
                            // The success message is posted to the UI thread because run()
                            // executes off it.
                            saveTarget.activity.runOnUiThread(SaveSuccessToast.INSTANCE);
                            break;
                        }

                        output.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    destination.delete();
                    saveTarget.activity.runOnUiThread(() -> ToastUtil.showToast("图片保存失败！"));
                }
                break;
            }
            case 1: {
                CreationShareActivity activity = (CreationShareActivity)target;
                String ids = (String)argument;

                // ids is a comma-separated list of ints, for example "3,7,12". An empty or
                // non-numeric part makes parseInt throw NumberFormatException out of run().
                String[] parts = ids.split(",");
                int[] idArray = new int[parts.length];

                for(int i = 0; i < parts.length; ++i) {
                    idArray[i] = Integer.parseInt(parts[i]);
                }

                activity.creations.clear();
                boolean published = false;

                for (AiCreation creation : AppPreferences.getInstance().database.creationDao().getCreationsByIds(idArray)) {
                    CreationsItem item = new CreationsItem(creation, true);
                    activity.creations.add(item);
                    // published becomes true if any loaded creation is published.
                    if (item.getPublished()) {
                        published = true;
                    }
                }

                // The results are handed back through runOnUiThread, so the UI update runs on the
                // main thread, after onCreate has set up the list.
                activity.runOnUiThread(new CreationShareRefreshTask(activity, published));
                break;
            }
            case 2: {
                ((ResponseCallback)target).onSuccess(argument, null);
                break;
            }
            // download error
            default: {
                File file = (File)argument;
                ResponseCallback callback = (ResponseCallback)target;
                file.delete();
                // -1 is the failure code for a broken download.
                callback.onFailure(-1, "下载数据异常！");
            }
        }
    }

    /**
     * Builds the failure task: the file goes to argument and the callback to target, matching the
     * default branch's casts.
     */
    public BackgroundTask(File file, ResponseCallback callback) {
        kind = 3;
        argument = file;
        target = callback;
    }
}
