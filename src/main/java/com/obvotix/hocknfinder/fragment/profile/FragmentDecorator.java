/*
 * Base of a chain of decorators that set up a profile section's root view and pick its layout.
 * Each bind method passes the call to the wrapped decorator when one is set. Subclasses therefore
 * do their own work and then call super, so every link in the chain runs in turn.
 */
package com.obvotix.hocknfinder.fragment.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

import java.io.Serializable;

public abstract class FragmentDecorator implements Serializable {
    /**
     * The next link in the chain. It is null at the end of the chain, where forwarding stops.
     */
    protected FragmentDecorator decorator;

    public abstract int getLayout(PreviewPage previewPage);

    public void bindEditAction(Fragment fragment, View view, User user) {
        if(decorator != null) decorator.bindEditAction(fragment, view, user);
    }

    /**
     * @param view     root view of the fragment
     */
    public void bindStatus(Fragment fragment, View view, User user) {
        if(decorator != null) decorator.bindStatus(fragment, view, user);
    }

    /**
     * Starts the detail screen with request code 1000 so the result goes to the parent fragment if
     * there is one, else the activity, else the fragment itself.
     */
    protected static void startProfileDetail(Fragment fragment, Intent intent) {
        if(fragment.getParentFragment() != null)
            fragment.getParentFragment().startActivityForResult(intent, 1000);
        else if(fragment.getActivity() != null) {
            fragment.getActivity().startActivityForResult(intent, 1000);
        } else {
            fragment.startActivityForResult(intent, 1000);
        }
    }
}
