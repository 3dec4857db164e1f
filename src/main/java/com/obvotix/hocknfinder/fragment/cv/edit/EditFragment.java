/*
 * Base of the CV editors. A subclass stores its entry and layout with arguments(), calls form()
 * from onCreateView to inflate the layout and hook its buttons to save() and delete(), and reads
 * the fields back with text(), checked() and putChanged(). An editor that talks to the server
 * itself passes ownSaveCallback() to the API call; on success that callback runs keep() on the
 * cached user, broadcasts locally and reports to the host through ItemActionListener. onAttach
 * captures the application context, so user() and broadcast() keep working after the fragment
 * detaches.
 */
package com.obvotix.hocknfinder.fragment.cv.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.MessageHelper;
import com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An editor of one part of the CV, shown by CVActivity or BigDialogActivity. Its form is the layout
 * in the "layout" argument; the buttons cv_save and cv_delete send it. The fields go to the host as
 * a Bundle of the changed values, or, where the host takes no Bundle for the part, the editor saves
 * the entry itself and tells the host through ItemActionListener.
 */
public abstract class EditFragment extends Fragment {

    static final String ARG_LAYOUT = "layout";
    /**
     * Prefix of every broadcast action; the part and the event are appended to it, as in
     * SYNC_EXPERIENCE.
     */
    static final String ACTION = "com.obvotix.hocknfinder.";

    /**
     * Broadcasts still go out when an answer arrives after the editor was closed.
     */
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so a late callback can still reach the
        // application's user and the broadcast manager.
        appContext = context.getApplicationContext();
    }

    /**
     * Back pressed while this editor is shown: true when the editor handled it. Nothing is kept
     * open inside an editor, so back always leaves it.
     */
    public boolean consumeBack() {
        return false;
    }

    /**
     * The entry may be null for a new one; the layout id stored here is what form() inflates.
     */
    static Bundle arguments(Parcelable entry, String key, int layout) {
        Bundle args = new Bundle();
        args.putParcelable(key, entry);
        args.putInt(ARG_LAYOUT, layout);
        return args;
    }

    /**
     * Inflates the form of the "layout" argument and wires its save and delete buttons; delete
     * shows only for an entry the server already holds.
     */
    View form(android.view.LayoutInflater inflater, android.view.ViewGroup container, boolean stored) {
        // Needs the layout argument set by arguments(); the layout must contain cv_save, while
        // cv_delete is optional.
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
        view.findViewById(R.id.cv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        View delete = view.findViewById(R.id.cv_delete);
        if (delete != null) {
            // stored is true only when the entry has a server id; a new entry has nothing to
            // delete, so its button is hidden.
            delete.setVisibility(stored ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        }
        return view;
    }

    abstract void save();

    /**
     * Does nothing by default, so an editor that does not override it has no delete action.
     */
    void delete() {
    }

    User user() {
        // Reads the user from the application object, which the context captured in onAttach gives
        // access to.
        return ((HokifyApplication) appContext).user;
    }

    ItemActionListener listener() {
        // The host activity must implement ItemActionListener, or this cast throws.
        return (ItemActionListener) getActivity();
    }

    String text(int id) {
        // Reads from the current view, so it works only while the view exists; the text is
        // trimmed, so spaces around it never count as a change.
        return ((TextView) getView().findViewById(id)).getText().toString().trim();
    }

    void setText(View view, int id, String value) {
        ((TextView) view.findViewById(id)).setText(value);
    }

    boolean checked(int id) {
        return ((CompoundButton) getView().findViewById(id)).isChecked();
    }

    /**
     * Puts the field's text under key when it differs from the old value (null counts as empty).
     */
    void putChanged(Bundle data, String key, int id, String old) {
        String value = text(id);
        // Example: an old value of null and an empty field are equal, so nothing is put; an old
        // value of "a" and a field of " a " also match after trimming.
        if (!value.equals(old == null ? "" : old)) {
            data.putString(key, value);
        }
    }

    static String year(Date date) {
        // Shows only the four-digit year; the fixed locale keeps the output the same whatever the
        // device locale is.
        return date == null ? "" : new SimpleDateFormat("yyyy", Locale.US).format(date);
    }

    void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Keeps what this editor saved (entry) or deleted (null) in the user's CV info.
     */
    void keep(Parcelable entry) {
    }

    /**
     * The callback of a save or delete that this editor sends itself. On success the entry is kept,
     * SYNC_<part> (with the saved entry under extra) and UPDATE_<part>_ADAPTER go out and the host
     * shows the message; on an error UPDATE_<part>_FAILED goes out and the host shows the error.
     */
    <T> ResultCallback<T> ownSaveCallback(final String part, final String extra, final boolean deleting) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // A delete's result is not an entry, so null is passed, which tells keep() to
                // remove the edited entry.
                keep(deleting ? null : (Parcelable) result);
                if (!deleting) {
                    // Lets list screens give an entry they added locally the id of the saved one.
                    broadcast(new Intent(ACTION + "SYNC_" + part).putExtra(extra, (Parcelable) result));
                }
                // Sent after a save and after a delete, so that lists redraw.
                broadcast(new Intent(ACTION + "UPDATE_" + part + "_ADAPTER"));
                // The broadcasts above go out even when the editor is gone; the host is told, and
                // getString called, only while the fragment is still attached.
                if (isAdded()) {
                    Bundle data = new Bundle();
                    data.putString(MessageHelper.MESSAGE, getString(deleting ? R.string.cv_deleted : R.string.cv_saved));
                    if (deleting) {
                        listener().handleDeleted(data);
                    } else {
                        listener().handleSaved(data);
                    }
                }
            }

            @Override
            public void onError(JsonNode error) {
                // keep() is not called on failure, so the cached CV stays as it was.
                broadcast(new Intent(ACTION + "UPDATE_" + part + "_FAILED"));
                if (isAdded()) {
                    listener().showErrorMessage(getString(R.string.generalError));
                }
            }
        };
    }
}
