/*
 * Shows the progress of one drawing task, named by the intent's taskid extra, and polls the server
 * until the task ends. queryProgress runs the request on a shared executor. The response sets a
 * status text and either schedules message 4097 on handler, which calls queryProgress again after
 * 1, 3 or 5 seconds, or closes the screen. The chain stops while paused and restarts from
 * onResume. A finished task opens the details screen with its images, and a banner ad is loaded
 * into a container at creation.
 */
package com.cn.talrolor.aipaint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.action.ExpressAdListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.bean.databean.CreationsItem;
import com.cn.talrolor.aipaint.bean.databean.ProgressData;
import com.cn.talrolor.aipaint.views.AiTitle;

import app.image.ImageManager;
import app.image.RequestDispatchTask;
import app.image.ResponseCallback;
import app.image.UserManager;

import java.util.ArrayList;

import app.util.ToastUtil;

import executor.ExecutorHolder;

public class PaintingActivity extends AppCompatActivity implements View.OnClickListener {
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    public FrameLayout adContainer;
    public AiTitle titleBar;
    public TextView statusText;
    public ImageView paintImage;
    public static final int DEFAULT_FLAG = 0;
    public String taskId = "";
    /**
     * Set by onPause and cleared by onResume. While it is set, queryProgress returns at once, so a
     * delayed 4097 message arriving then simply ends the chain.
     */
    public boolean paused = false;
    /**
     * Creation time in milliseconds, used by onBackPressed to hold back the back key for 3
     * seconds.
     */
    public long startTime;
    /**
     * Created with the thread that builds the activity. Message 4097 is the only one it acts on,
     * and each delivery runs one progress query.
     */
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(@NonNull Message message) {
            if (message.what == 4097) {
                queryProgress();
            }
        }
    };

    public final void queryProgress() {
        if (!paused) {
            ImageManager manager = ImageManager.getInstance();
            // The task id is read once here and carried to the request by RequestDispatchTask
            // through the shared executor.
            String taskId = this.taskId;
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public final void onSuccess(Object response, Object request) {
                    ProgressData progressData = (ProgressData) response;
                    switch (progressData.status) {
                        case 2001:
                            // info[0] is shown inside the queue text, and the next poll waits 3
                            // seconds.
                            statusText.setText("正在排队(" + progressData.info[0] + ")");
                            handler.sendEmptyMessageDelayed(4097, 3000L);
                            return;
                        case 2002:
                            statusText.setText("正在加紧绘制中，请稍后...");
                            // 2002 and 2006 need images[0] as Base64.
                            // decodeByteArray returns null on bad data, which clears the image.
                            byte[] decode = Base64.decode(progressData.images[0], Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            paintImage.setImageBitmap(bmp);
                            handler.sendEmptyMessageDelayed(4097, 1000L);
                            return;
                        case 2003:
                            statusText.setText("绘制完成");
                            // The first image is preloaded into Glide's disk cache before the
                            // details screen starts. Each list entry pairs images[i] with id[i],
                            // so id must hold at least as many entries as images.
                            if (progressData.images != null) {
                                Glide.with(PaintingActivity.this).load("https://cdn.example/ImageCache/" + progressData.images[0]).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                                Intent intent = new Intent();
                                intent.setClass(PaintingActivity.this, CreationDetailsActivity.class);
                                ArrayList dataList = new ArrayList();
                                for (int i = 0; i < progressData.images.length; i++) {
                                    CreationsItem item = new CreationsItem();
                                    item.setId(progressData.id[i]);
                                    item.setUrl(progressData.images[i]);
                                    dataList.add(item);
                                }
                                intent.putParcelableArrayListExtra("data_list", dataList);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast("绘制失败");
                            }
                            // The status screen closes whether or not images came back, and no
                            // further poll is scheduled.
                            finish();
                            return;
                        // Any status not listed, wherever the default label sits in the switch,
                        // shows info[0] as a toast and closes.
                        default:
                            ToastUtil.showToast(progressData.info[0]);
                            // Only this branch sets a result.
                            setResult(RESULT_OK);
                            finish();
                            return;
                        // 2005 waits 5 seconds before the next poll, the longest delay in this
                        // switch.
                        case 2005:
                            statusText.setText(progressData.info[0]);
                            handler.sendEmptyMessageDelayed(4097, 5000L);
                            return;
                        // Same as 2002 except that the status text comes from info[0].
                        case 2006:
                            statusText.setText(progressData.info[0]);
                            byte[] decode2 = Base64.decode(progressData.images[0], Base64.DEFAULT);
                            Bitmap bmp2 = BitmapFactory.decodeByteArray(decode2, 0, decode2.length);
                            paintImage.setImageBitmap(bmp2);
                            handler.sendEmptyMessageDelayed(4097, 1000L);
                            return;
                    }
                }
            };
            ExecutorHolder.getInstance().executor.execute(new RequestDispatchTask(manager, taskId, callback, 0));
        }
    }

    @Override
    public final void onBackPressed() {
        // Example: with startTime at 10,000, at 13,000 the test is 10,000 > 10,000, which is
        // false, so back is held. From 13,001 on, the queued poll is removed and the screen
        // closes.
        if (System.currentTimeMillis() - 3000L > this.startTime) {
            handler.removeMessages(4097);
            finish();
        } else {
            UserManager userManager = UserManager.getInstance();
            // Inside the window, a logged-in user with admin equal to 1 gets no toast but is still
            // held.
            if (!userManager.isLoggedIn() || userManager.user.admin != 1) {
                ToastUtil.showToast("为防止恶意连续添加绘制任务，请在3秒后再返回，请您谅解！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back icon closes at once, without the 3-second hold that onBackPressed
        // applies.
        if (v.getId() == R.id.backIcon) {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_status);
        this.titleBar = findViewById(R.id.titleBackView);
        this.titleBar.setOnBackClickListener(this);
        this.titleBar.backIcon.setVisibility(View.VISIBLE);
        this.titleBar.setTitle("正在绘制");
        this.paintImage = findViewById(R.id.paintImage);
        this.statusText = findViewById(R.id.statusText);
        this.taskId = getIntent().getStringExtra("taskid");
        this.startTime = System.currentTimeMillis();
        this.adContainer = findViewById(R.id.toutiao_bd_ad_container);
        this.adNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        adContainer.removeAllViews();
        // Asks for one banner with a 300 by 45 express view, and the listener is handed this
        // activity.
        this.adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID").setAdCount(1).setExpressViewAcceptedSize(300.0f, 45.0f).build(), new ExpressAdListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only an ad that has been set is destroyed.
        if (this.expressAd != null) {
            this.expressAd.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused = false;
        // A poll still queued from before the pause would start a second chain beside this one.
        handler.removeMessages(4097);
        // Queries at once on every resume, so the first poll after onCreate has no delay.
        queryProgress();
    }
}
