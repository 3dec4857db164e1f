/*
 * Finds the app's launcher activity, starts the backend server and points the API base url at it.
 * It then shows screens in a loop until no screen follows or the cap is reached. Each screen is
 * built from the intent the previous one started, drawn to a PNG and its texts printed, and the
 * next started activity becomes the following screen. The backend is stopped in a finally block,
 * whether the walk ends normally or throws.
 */
package com.obvotix.hocknfinder.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start harness (README: "Start the app"): runs the app under Robolectric, its host, against
 * the backend stand-in, which it starts and points the API base-URL setting at. It starts the
 * activity that the manifest names as launcher, follows the activities that each screen
 * starts, writes a PNG of every screen to target/screens and prints the screen's visible texts.
 * Not a test of the app: surefire runs it only when asked for by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class AppStart {

    /**
     * Caps the walk so screens that keep starting each other cannot loop forever.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives null when the manifest declares no launcher activity, and then
        // the harness stops before starting a server.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        BackendServer backend = BackendServer.start();
        // The static base url has to be set before the first activity starts, so every request
        // goes to this server.
        ApiConfig.baseUrl = backend.baseUrl();
        System.out.println("Backend stand-in at " + backend.baseUrl());
        try {
            show(launch);
        } finally {
            backend.stop();
        }
    }

    private void show(Intent launch) throws Exception {
        String launcher = launch.getComponent().getClassName();
        Intent next = launch;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            // A class name that cannot be loaded gives null, and the walk stops there with a
            // message.
            Class<? extends Activity> activityClass = activityClass(next.getComponent().getClassName());
            if (activityClass == null) {
                System.out.println(next.getComponent().getClassName() + " is not in the build yet"
                        + (screen == 1 ? " (see the pom's exclude list): the app has no screen to show." : "."));
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, next).setup();
            // Idling the main looper runs posted work and pending loads before the screen is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // Yields names such as "01-IntroActivity.png", where the two-digit number keeps files
            // in screen order.
            File png = new File(dir, String.format("%02d-%s.png", screen, activityClass.getSimpleName()));
            screenshot(root, png);
            System.out.println("Screen " + screen + ": " + activityClass.getSimpleName() + " -> " + png.getPath());
            for (String text : visibleTexts(root, new ArrayList<String>())) {
                System.out.println("    " + text);
            }
            // The intent the screen started becomes the next screen, and null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component leaves the app, so the walk reports it and stops.
            if (next != null && next.getComponent() == null) {
                System.out.println("It opens " + next + " outside the app.");
                next = null;
            }
        }
        System.out.println("Started from " + launcher + ".");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void screenshot(View root, File png) throws Exception {
        // A root that has not been laid out reports zero size, so the bitmap falls back to 480 by
        // 800.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group skips its
        // whole subtree.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are skipped, and texts come out in depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }
}
