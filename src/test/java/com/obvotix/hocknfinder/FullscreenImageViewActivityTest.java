/*
 * Opens the profile picture from the profile editor's general tab and checks the image URL the
 * full-screen viewer is given. The test then puts the path of a local 40×30 PNG in place of that
 * URL, builds FullscreenImageViewActivity from the same intent, and waits for the image to load.
 * On ZoomImageView, a single tap toggles the fullscreen system UI flag, and two taps 100 ms apart
 * zoom to 2.5 and then back to 1.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.hocknfinder.viewHelper.view.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The profile picture shown full screen: opened from the profile editor, zoomed by a double tap,
 * its chrome toggled by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageViewActivityTest extends BackendTest {

    @Test
    public void profilePictureOpensFullScreenZoomsAndTogglesTheChrome() throws Exception {
        login("anna@example.org", "anna-pw");
        ProfileDetailActivity editor = Robolectric.buildActivity(ProfileDetailActivity.class,
                new Intent(app, ProfileDetailActivity.class).putExtra("tab", "general")).setup().visible().get();
        idle();
        ProfileDetailActivity.smoothScroll = true;
        editor.findViewById(R.id.profile_picture).performClick();
        // The click starts the viewer with a plain start, not for result.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(FullscreenImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://files.example.org/anna.jpg", intent.getStringExtra("imageUrl"));

        File png = new File(app.getCacheDir(), "anna.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        intent.putExtra("imageUrl", png.getAbsolutePath());
        FullscreenImageViewActivity activity = Robolectric.buildActivity(FullscreenImageViewActivity.class, intent).setup().visible().get();
        assertEquals("Profile picture", activity.getTitle().toString());
        ZoomImageView image = activity.findViewById(R.id.fullscreen_content);
        // The image loads asynchronously; the loop idles up to 500 times until a drawable is set.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) idle();
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // The flag is checked only after the main looper has moved 400 ms on, and a second single
        // tap clears it again.
        tap(image, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue((image.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        tap(image, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, image.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Two taps 100 ms apart in event time count as a double tap and set the scale to exactly
        // 2.5, which the zero delta checks. The next pair sets it back to exactly 1.
        tap(image, 0);
        tap(image, 100);
        assertEquals(2.5f, image.getScale(), 0f);
        // The 400 ms pause keeps the first pair of taps apart from the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(image, 0);
        tap(image, 100);
        assertEquals(1f, image.getScale(), 0f);
    }

    private static void tap(View view, long after) {
        // Event times are shifted by after from now without moving the clock, so tap(image, 0)
        // followed by tap(image, 100) gives two taps 100 ms apart in event time.
        long time = SystemClock.uptimeMillis() + after;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each tap is a down and an up at the view's centre, 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
