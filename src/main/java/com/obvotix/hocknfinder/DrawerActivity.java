package com.obvotix.hocknfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Base of the screens with a side menu. The subclass builds the drawer in setupContent; the
 * content fragments go into content_frame. setupContent and handleIntentExtras run in
 * onPostCreate, after the subclass's onCreate, so anything it registers there (e.g. the drawer
 * image loader) is in place before the drawer is built.
 *
 * Saved state: "identifier" (the selected drawer item), which handleIntentExtras restores, and
 * "openDrawer" (set by the subclass), which reopens the drawer.
 */
public abstract class DrawerActivity extends BaseActivity {

    protected Drawer drawer;
    protected AccountHeader accountHeader;
    protected View footerView;
    protected long selectedItemId = -1;
    private boolean receiverRegistered;

    @Override
    public int getLayoutId() {
        return R.layout.activity_drawer;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded()) return;
        registerReceiver();
        receiverRegistered = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFinishing()) return;
        setupContent(savedInstanceState);
        handleIntentExtras(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("openDrawer") && drawer != null) {
            drawer.openDrawer();
        }
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("identifier", drawer != null ? drawer.getCurrentSelection() : selectedItemId);
        super.onSaveInstanceState(outState);
    }

    protected void setupContent(Bundle savedInstanceState) {
    }

    protected void registerReceiver() {
    }

    protected void unregisterReceiver() {
    }

    protected void handleIntentExtras(Bundle savedInstanceState) {
    }

    public abstract void selectDrawerItem(long identifier);

    /**
     * Shows the fragment in content_frame under the tag; null shows nothing.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Sets the toolbar's subtitle; an empty text removes it.
     */
    public void resetContent(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle == null || subtitle.isEmpty() ? null : subtitle);
        }
    }

    /**
     * These screens show no banner; 0 (none) is the only value their fragments pass.
     */
    public void updateBanner(int banner) {
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public class DrawerSelectionListener implements Drawer.OnDrawerItemClickListener {
        @Override
        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            selectDrawerItem(drawerItem.getIdentifier());
            return false;
        }
    }
}
