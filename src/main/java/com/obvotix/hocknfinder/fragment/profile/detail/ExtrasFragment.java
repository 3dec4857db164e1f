/*
 * Lists the signed-in user's extras by title and lets the user add a CV or another document. A
 * button builds a pending UserExtra of the chosen type and opens the file chooser.
 * onActivityResult takes the chosen file and uploads it with that pending extra; on success it
 * updates the cached user and redraws the list. save never sends anything.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.BaseActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.util.FileChooserHelper;

import java.util.ArrayList;

/**
 * The job seeker's files: the CV and other documents. A file is chosen through FileChooserHelper
 * and uploaded at once (a new CV replaces the old one), so leaving the page saves nothing.
 */
public class ExtrasFragment extends ProfilePageFragment {

    /**
     * Set before the chooser opens and read when its result comes back. It lives only in this
     * field, so a new instance of the fragment starts with null and ignores a result.
     */
    private UserExtra pendingExtra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_extras, true);
        view.findViewById(R.id.upload_cv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFile("cv", getString(R.string.profile_extra_cv));
            }
        });
        view.findViewById(R.id.add_document).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFile("document", getString(R.string.profile_extra_document));
            }
        });
        showExtras(view);
        return view;
    }

    /**
     * Each click replaces the pending extra, so only the most recent choice is uploaded.
     */
    private void chooseFile(String type, String title) {
        pendingExtra = new UserExtra();
        pendingExtra.setType(type);
        pendingExtra.setTitle(title);
        FileChooserHelper.openFileChooser(this, pendingExtra, true, true, null);
    }

    private void showExtras(View view) {
        LinearLayout list = view.findViewById(R.id.extras_list);
        // Cleared first, so a redraw after an upload does not duplicate rows.
        list.removeAllViews();
        if (user().getExtras() == null) return;
        for (UserExtra extra : user().getExtras()) {
            TextView row = new TextView(getContext());
            row.setText(extra.getTitle());
            list.addView(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the helper yields no file, or nothing is pending, the result is dropped and no
        // upload starts.
        Uri file = FileChooserHelper.getFileUri(getActivity(), requestCode, resultCode, data);
        if (file == null || pendingExtra == null) return;
        final User user = user();
        new ProfileApiClient(getContext()).uploadExtra(pendingExtra, file, new ResultCallback<UserExtra>() {
            @Override
            public void onSuccess(UserExtra extra) {
                // A CV goes through replaceCV. Other types are appended, and the list is created
                // on the first upload.
                if (extra.getTypeAsEnum() == UserExtra.TYPE.CV) {
                    user.replaceCV(extra);
                } else {
                    if (user.getExtras() == null) user.setExtras(new ArrayList<UserExtra>());
                    user.getExtras().add(extra);
                }
                // The answer may come after the view was destroyed; the cached user is updated
                // regardless and only the redraw is skipped.
                if (getView() != null) showExtras(getView());
            }

            @Override
            public void onError(JsonNode error) {
                // Without an activity there is nowhere to show the message. A missing error or
                // code passes null to getStringResForError.
                if (getActivity() == null) return;
                String code = error == null ? null : error.path("code").asText(null);
                ((BaseActivity) getActivity()).showMessage(getString(AbstractOption.getStringResForError(code)), Snackbar.LENGTH_LONG, null);
            }
        });
    }

    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        // Files are uploaded as soon as they are chosen, so there is nothing left to save; false
        // reports that no save was started.
        return false;
    }
}
