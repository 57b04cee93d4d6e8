/*
 * Drives the profile editor end to end under Robolectric against the test server. In the first
 * test a logged-in user opens UserInfoActivity from the user centre, crops a new avatar and
 * changes nickname, sex and age. The test then saves and checks the stored user and what the user
 * centre shows. The second test checks that saving sends only the fields that differ from the
 * stored profile, so a value written by another request survives. Each test logs in through
 * UserCenterJobsTest helpers, and the @After method logs out so no session leaks into the next
 * test.
 */
package com.cn.talrolor.aipaint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.talrolor.aipaint.R;
import com.cn.talrolor.aipaint.TestServer;
import com.cn.talrolor.aipaint.fragment.UserCenterFragment;
import com.cn.talrolor.aipaint.fragment.UserCenterJobsTest;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.image.ImageManager;
import app.image.ResponseCallback;
import app.image.UserManager;
import app.image.UserPageTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: editing the profile (UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoJobsTest {
    @After
    public void logOut() {
        // Runs after every test, even one whose assertion failed, so the shared UserManager user
        // never carries over.
        new UserCenterJobsTest().logOut();
    }

    /**
     * Taps the row at the given position of the bottom list popup showing over the activity.
     * Idling first lets whatever the preceding click queued on the main thread, such as showing
     * the popup, run before popup() looks for it. findViewByPosition returns null for a row that
     * is not laid out, so only visible positions work.
     */
    static void choose(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        BottomListPopupView list = UserCenterJobsTest.popup(activity, BottomListPopupView.class);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void avatarNicknameSexAndAgeAreSavedAndShownInTheUserCentre() throws Exception {
        UserCenterFragment f = UserCenterJobsTest.openUserCenter("u11-profile");
        MainActivity main = (MainActivity) f.getActivity();
        f.userInfoPanel.avatarView.performClick();
        // The user centre opens the editor with startActivity; replaying the captured intent gives
        // the built activity the same extras, and setup() takes it through create, start and
        // resume.
        Intent edit = shadowOf(main).getNextStartedActivity();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, edit).setup().get();

        a.levelItem.performClick();
        // The level popup is shown only after the main looper runs, so it is idled before the
        // content text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) UserCenterJobsTest.popup(a, ConfirmPopupView.class).findViewById(R.id.tv_content))
                .getText().toString().startsWith("AI绘画等级会随着绘画次数增加自动提高"));

        // Avatar: pick a picture, crop it.
        File png = File.createTempFile("avatar", ".png");
        // A 300x200 picture is not square, so to cover the square crop frame the view must scale
        // it by its shorter side, the 200 px height.
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.avatarImage.performClick();
        // The avatar tap starts a picker for a result; receiveResult hands back the temp file's
        // URI as if the user had chosen it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picture is decoded off the main thread, so this polls up to 200 times, about 8 s of
        // 20 ms looper steps plus 20 ms sleeps, until the crop view has a drawable.
        for (int i = 0; i < 200 && a.clipImageView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A frame is drawn (Robolectric draws none itself): the crop square is laid out on it.
        View screen = a.getWindow().getDecorView();
        // The bitmap has the decor view's size; createBitmap throws on a zero width or height, so
        // the activity must already be laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The picture covers the crop square, and a picture set again is fitted the same way.
        RectF shown = a.clipImageView.getDrawableRect(a.clipImageView.baseMatrix);
        assertTrue(shown + " " + a.clipImageView.getClipRect(), shown.contains(new RectF(a.clipImageView.getClipRect())));
        a.clipImageView.setBitmap(picked);
        // Setting the same picture again must give an identical rect, so fitting starts from the
        // picture each time rather than building on the previous matrix.
        assertEquals(shown, a.clipImageView.getDrawableRect(a.clipImageView.baseMatrix));
        // While the crop view shows, this button confirms the crop: the cropped bitmap is kept and
        // the crop view hidden. Pressed later with no crop view shown, it saves the profile.
        a.findViewById(R.id.clip_confirm).performClick();
        assertNotNull(a.avatarBitmap);
        assertEquals(View.GONE, a.clipImageView.getVisibility());
        // The reset crop view takes the next touch.
        a.clipImageView.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));

        a.nicknameView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InputConfirmPopupView input = UserCenterJobsTest.popup(a, InputConfirmPopupView.class);
        input.etInput.setText("小画家");
        input.findViewById(R.id.tv_confirm).performClick();
        // The nickname label changes as soon as the input popup is confirmed, before anything is
        // saved.
        assertEquals("小画家", a.nicknameView.getText().toString());
        a.sexItem.performClick();
        // The list position is the stored code: position 2 is asserted below as sex 2, and
        // position 4 as age 4.
        choose(a, 2);
        a.ageItem.performClick();
        choose(a, 4);

        a.findViewById(R.id.clip_confirm).performClick();
        // settle() lets the upload and the update request reach the server and their replies come
        // back before the toast and finish are checked.
        TestServer.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Robolectric does not deliver the editor's result to MainActivity by itself, so it is
        // handed over here; the pause and resume that follow make the user centre reload the
        // profile.
        shadowOf(main).receiveResult(edit, shadowOf(a).getResultCode(), null);
        UserCenterJobsTest.home.pause().resume();
        TestServer.settle();
        assertEquals("小画家", f.userInfoPanel.nicknameView.getText().toString());
        assertEquals(2, UserManager.getInstance().user.sex);
        assertEquals(4, UserManager.getInstance().user.age);
        // The uploaded avatar is stored as a path ending in .webp.
        assertTrue(UserManager.getInstance().user.userpic.endsWith(".webp"));
    }

    @Test
    public void onlyChangedFieldsAreSent() throws Exception {
        // Building the editor without an intent starts it from the logged-in user's stored values.
        UserCenterJobsTest.login("u11-changed");
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.clip_confirm).performClick();
        // With nothing edited, save only shows the no-change toast.
        assertEquals("个人信息没有变动", ShadowToast.getTextOfLatestToast());
        a.sexItem.performClick();
        choose(a, 0);                   // the stored value again
        // Resetting the toast record makes the next assertion see only the toast from this press.
        ShadowToast.reset();
        a.findViewById(R.id.clip_confirm).performClick();
        assertEquals("个人信息没有变动", ShadowToast.getTextOfLatestToast());

        // Meanwhile the intro is changed elsewhere; saving the age alone leaves it.
        Thread elsewhere = new Thread(new UserPageTask(ImageManager.getInstance(), new Object[]{null, "-1", "别处写的简介", -1, -1},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result, Object extra) {
                    }
                }, 2));
        elsewhere.start();
        elsewhere.join();
        a.ageItem.performClick();
        choose(a, 3);
        a.findViewById(R.id.clip_confirm).performClick();
        TestServer.settle();
        assertEquals(3, UserManager.getInstance().user.age);
        // The intro from the other write survives and sex stays 0, so the save carried the age
        // alone.
        assertEquals("别处写的简介", UserManager.getInstance().user.intro);
        assertEquals(0, UserManager.getInstance().user.sex);
    }
}
