/*
 * Shows a single image from the "imageUrl" extra full screen in a zoomable view, with the title
 * taken from a string resource id or a plain string extra. Glide loads the image unchanged and
 * without animation, and the progress indicator is hidden whether the load succeeds or fails.
 * Through FullscreenListener, the zoom view can ask for the system bars and toolbar to be shown,
 * hidden or toggled; toolbarVisible records which state is current, so toggleChrome knows which
 * way to switch.
 */
package com.obvotix.hocknfinder;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.listener.FullscreenListener;
import com.obvotix.hocknfinder.viewHelper.view.ZoomImageView;

public class FullscreenImageViewActivity extends BaseActivity implements FullscreenListener {

    /**
     * Tracks whether the toolbar and system bars are currently shown; it starts true and only the
     * two system UI methods change it.
     */
    private boolean toolbarVisible;
    private String title;

    private ZoomImageView imageView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_fullscreen_image_view;
    }

    @Override
    public final int getToolbarId() {
        return R.id.activity_main_toolbar;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class redirects, this screen stops here without reading its extras or
        // loading anything.
        if (redirectIfNeeded()) return;

        Bundle extras = getIntent().getExtras();
        // A resource id takes precedence over a plain title string; if neither extra is present,
        // the generic image title is used.
        if (extras.containsKey("titleId")) {
            title = getString(extras.getInt("titleId", R.string.profile_image_title));
        } else {
            title = extras.getString("title", getString(R.string.generic_imageview));
        }

        final String imageUrl = extras.getString("imageUrl");
        if (toolbarContainer != null) {
            View toolbar = getLayoutInflater().inflate(R.layout.view_main_toolbar, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT);
            toolbarContainer.addView(toolbar, params);
            setSupportActionBar((Toolbar) toolbar);
            // The test server badge in the toolbar is shown only when test mode has been recorded
            // in the permanent settings.
            findViewById(R.id.testServer).setVisibility((PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, this) ? View.VISIBLE : View.GONE));
        }
        toolbarVisible = true;
        imageView = (ZoomImageView) findViewById(R.id.fullscreen_content);


        // Without transformations or animation the image is shown at its own proportions and
        // appears at once, leaving scaling to the zoom view.
        RequestOptions options = new RequestOptions()
                .dontTransform()
                .dontAnimate();

        RequestBuilder<Drawable> builder = Glide.with(this).load(imageUrl).apply(options);
        //hide the progress indicator once loading finished or failed
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Returning false lets Glide go on with its normal handling of the failed request.
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Returning false lets Glide still place the loaded drawable into the image view.
                return false;
            }
        });
        builder.into(imageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(title);
    }

    private void hideSystemUi() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        toolbarVisible = false;

        // Hides both the status bar and the navigation bar, while the layout flags keep the
        // content laid out as if the bars were still there, so the image does not jump.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // nav bar is hidden
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // status bar is hidden


        // The immersive flag exists only from API 19, so earlier versions get the plain hiding
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

         imageView.setSystemUiVisibility(uiOptions);

        if (toolbarContainer != null) {
            // Moves the toolbar container up by its own bottom edge, so one with a bottom at 200
            // px goes to translation -200 and sits fully above the screen.
            toolbarContainer.animate().translationY(-toolbarContainer.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    private void showSystemUi() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        imageView.setSystemUiVisibility(uiOptions);

        toolbarVisible = true;

        if (toolbarContainer != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarContainer.getLayoutParams();
            // The toolbar is pushed down by 24 dp to clear the status bar that comes back; at a
            // density of 2.0 that is 48 px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            params.setMargins(0, margin, 0, 0);
            toolbarContainer.setLayoutParams(params);
            // Slides the container back to its laid-out position, reversing the upward move in
            // hideSystemUi.
            toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    @Override
    public void showChrome() {
        showSystemUi();
    }

    @Override
    public void hideChrome() {
        hideSystemUi();
    }

    @Override
    public void toggleChrome() {
        // Picks the opposite of the current state, so repeated toggles alternate between hiding
        // and showing.
        if (toolbarVisible) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }
}
