/*
 * Drives the personal-information screens under Robolectric. One test logs in, opens the personal
 * screen from the Me tab, changes avatar, sex, birthday and text fields, and checks that the Me
 * header of the still-live main activity reflects the edits. Screens started for a result are
 * never really launched: each is built by hand from its recorded intent, and results go back
 * through receiveResult, so the order start, build, finish, deliver has to hold. The avatar steps
 * write a tiny PNG where the album, camera and crop would have put files, and shows() compares the
 * displayed bitmap against the image loader's memory cache. The remaining tests check the edit
 * screen's input rules, the camera-to-crop hand-off and a wheel fed a fixed-size list.
 */
package com.dravelor.jiesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravelor.jiesi.okhttp.model.UserInfoReturn;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.activity.PersonalActivity;
import com.dravelor.jiesi.ui.activity.PersonalInfoModifiedActivity;
import com.dravelor.jiesi.ui.view.wheelview.SinglePickerWheel;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode lets the PNG bytes decode into real bitmaps and lets the wheel measure and
 * lay out at real sizes, which the avatar and sex checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoTest extends AccountTestBase {

    /**
     * Reads the popup the shadow application recorded last; the avatar and sex rows each open one,
     * so it must be read right after the click that shows it.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Edits one text field of the personal screen on the edit screen it opens. */
    static void edit(PersonalActivity personal, int row, String value) {
        click(personal, row);
        // The row click starts the edit screen for a result; the recorded request supplies the
        // intent to build that screen and, later, the request to answer.
        ShadowActivity.IntentForResult request = forResult(personal, PersonalInfoModifiedActivity.class);
        PersonalInfoModifiedActivity modify =
                Robolectric.buildActivity(PersonalInfoModifiedActivity.class, request.intent).setup().get();
        type(modify, R.id.et_result, value);
        click(modify, R.id.tv_finish);
        // The result code and intent are read from the edit screen only once it is finishing after
        // a save.
        waitFor("saved " + value, modify::isFinishing);
        // Hands the edit screen's result back to the personal screen as the system would, which is
        // what updates the row's text checked further down.
        shadowOf(personal).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    /** A PNG of one pixel. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Whether v shows the image the image loader holds for a URL containing path. */
    static boolean shows(ImageView v, String path) {
        // The match is by identity (==), not equality: the view must hold the very bitmap object
        // the loader cached, not just one that looks the same.
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            // Any cache key containing path counts, so the full URL, including the server part,
            // does not need to be known.
            if (key.contains(path) && v.getDrawable() instanceof BitmapDrawable
                    && cache.get(key) == ((BitmapDrawable) v.getDrawable()).getBitmap()) {
                return true;
            }
        }
        // False when no cached entry matches, including when the view does not yet hold a
        // BitmapDrawable.
        return false;
    }

    @Test
    public void editPersonalInfoAndMeHeaderFollows() throws Exception {
        logIn();
        MainActivity main = launchMeTab().get();
        // The header first shows the logged-in account's nickname, so the final check can tell the
        // new nickname apart from it.
        waitFor("me header", () -> "小捷".equals(text(main, R.id.tv_nickname)));
        click(main, R.id.tv_personal_info);
        // The personal screen is only recorded as started; it is built by hand from that intent
        // and kept so its result can be returned to main at the end.
        Intent personalIntent = started(PersonalActivity.class);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, personalIntent).setup().get();
        assertEquals("JS000001", text(personal, R.id.tv_code));

        // avatar from the album, cropped by the system's crop screen, uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The album pick must be a real file so a file Uri can be returned for it; mkdirs creates
        // the DCIM folder if it is missing.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), PNG);
        click(personal, R.id.lr_avatar);
        // tv_photograph is the album choice in the popup; the pick is wrapped in another intent,
        // so the ACTION_PICK action is read from its EXTRA_INTENT.
        popup().getContentView().findViewById(R.id.tv_photograph).performClick();
        ShadowActivity.IntentForResult album = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) album.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returning the picked file's Uri with RESULT_OK makes the screen start the crop next.
        shadowOf(personal).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop screen never runs, so the test writes the cropped image itself at the output
        // Uri the app asked for, then reports success with no data.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), PNG);
        shadowOf(personal).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The local avatar view updates at once, while the Me header waits for the upload: both
        // the round head and the background must show the cached bitmap of an uploaded avatar URL.
        assertTrue(((ImageView) personal.findViewById(R.id.iv_avatar)).getDrawable() instanceof BitmapDrawable);
        waitFor("me header avatar", () -> shows(main.findViewById(R.id.civ_head), "/upload/avatar_")
                && shows(main.findViewById(R.id.iv_me_bg), "/upload/avatar_"));

        // sex on the wheel: a tap on the row under the middle one
        click(personal, R.id.ll_sex);
        // The popup is never drawn, so its first child, which receives the touches, is measured at
        // 300 px wide with free height and laid out by hand.
        View wheel = ((SinglePickerWheel) popup().getContentView().findViewById(R.id.wheel_view)).getChildAt(0);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // A tap at 70% of the height lands below the middle row; with the two sexes, the test then
        // expects 女 to be chosen.
        float y = wheel.getHeight() * 0.7f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, y, 0));
        TextView sure = popup().getContentView().findViewById(R.id.tv_sure);
        // The wheel may still be settling after the tap, so sure is clicked again on every check
        // until the row reads 女.
        waitFor("wheel on 女", () -> {
            sure.performClick();
            return "女".equals(text(personal, R.id.tv_sex));
        });

        // birthday
        click(personal, R.id.ll_birthday);
        // Months are zero-based in updateDate, so 0 is January and the row must read 2000-01-15.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getDatePicker().updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday", () -> "2000-01-15".equals(text(personal, R.id.tv_birthday)));

        // The nickname is not checked on this screen; it is checked on the Me header after the
        // personal screen returns.
        edit(personal, R.id.ll_nickname, "新昵称");
        edit(personal, R.id.ll_name, "李四");
        edit(personal, R.id.ll_email, "li@example.com");
        edit(personal, R.id.ll_auth, "110101200001150022");
        assertEquals("李四", text(personal, R.id.tv_name));
        assertEquals("li@example.com", text(personal, R.id.tv_email));
        assertEquals("110101200001150022", text(personal, R.id.tv_auth));

        // Finishing the personal screen and passing its result code to main is what the header
        // refresh below waits on.
        personal.finish();
        shadowOf(main).receiveResult(personalIntent, shadowOf(personal).getResultCode(), null);
        waitFor("me header nickname", () -> "新昵称".equals(text(main, R.id.tv_nickname)));
        // Period counts whole years, so the expected age only goes up on or after each 15 January.
        assertEquals(Period.between(LocalDate.of(2000, 1, 15), LocalDate.now()).getYears() + "岁", text(main, R.id.tv_age));
        // The sex chosen on the wheel shows as the nickname's left compound drawable, and 女 must
        // map to woman_sex.
        assertEquals(R.drawable.woman_sex,
                shadowOf(((TextView) main.findViewById(R.id.tv_nickname)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void editScreenChecksInputBeforeSaving() {
        // modify_type 0 is the nickname edit, and info carries the current value.
        Intent nickname = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoModifiedActivity.class)
                .putExtra("modify_type", 0).putExtra("info", "小捷");
        PersonalInfoModifiedActivity modify = Robolectric.buildActivity(PersonalInfoModifiedActivity.class, nickname).setup().get();
        assertEquals("修改昵称", text(modify, R.id.tv_title_text));
        // An empty value and a value with punctuation are each rejected with their own toast.
        type(modify, R.id.et_result, "");
        clickForToast(modify, R.id.tv_finish, "请输入您要修改的内容");
        type(modify, R.id.et_result, "小捷!");
        clickForToast(modify, R.id.tv_finish, "您输入的姓名或昵称格式不正确");
        // Copying the nickname intent keeps its component; modify_type 2 with info set to the
        // literal text null gives the add-email title instead of a modify title.
        Intent email = new Intent(nickname).putExtra("modify_type", 2).putExtra("info", "null");
        modify = Robolectric.buildActivity(PersonalInfoModifiedActivity.class, email).setup().get();
        assertEquals("添加邮箱", text(modify, R.id.tv_title_text));
        type(modify, R.id.et_result, "li.example.com");
        clickForToast(modify, R.id.tv_finish, "您输入的邮箱格式不正确");
        // A rejected value leaves the edit screen open.
        assertFalse(modify.isFinishing());
    }

    @Test
    public void cameraPhotoGoesToTheCropScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A bare UserInfo is enough to start the personal screen without logging in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("userInfo", new UserInfoReturn.UserInfo());
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        click(personal, R.id.lr_avatar);
        // tv_take_photo is the camera choice, unlike tv_photograph used for the album.
        popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera never runs, so the photo is written through the content resolver at the
        // output Uri the app gave the camera.
        try (OutputStream out = personal.getContentResolver().openOutputStream(photo)) {
            out.write(PNG);
        }
        shadowOf(personal).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be handed the same Uri the camera wrote to.
        assertEquals(photo, crop.intent.getData());
    }

    @Test
    public void sexWheelTakesAFixedSizeList() {
        // Arrays.asList gives a list that cannot grow or shrink; the test fails if setTime throws
        // on such a list.
        new SinglePickerWheel(RuntimeEnvironment.getApplication()).setTime(Arrays.asList("男", "女"), "女");
    }
}
