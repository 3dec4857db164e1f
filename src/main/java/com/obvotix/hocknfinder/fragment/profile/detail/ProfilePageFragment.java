/*
 * Provides the shared pieces of every profile page: the signed-in user held by the application
 * object, inflation with the next button wired, reading and writing text fields, and JSON-based
 * copying. SaveCallback is subclassed by each page; its saved() updates the cached user before the
 * saver's success handler runs, and errors become a message string for the failure handler.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;

import java.io.IOException;

/**
 * The base of the profile editors' pages: the signed-in user, the page's next button (which calls
 * ProfileDetailActivity.showNextPage), its text fields, and the callback that hands a save's answer
 * to the handlers that ProfileDetailActivity passes to save.
 */
public abstract class ProfilePageFragment extends Fragment implements ProfileDetailActivity.PageSaver {

    protected User user() {
        // Every page reads and writes this one User object, so what one page stores after its save
        // is what the next page shows.
        return ((HokifyApplication) getContext().getApplicationContext()).user;
    }

    protected View inflatePage(LayoutInflater inflater, ViewGroup container, int layoutId, boolean showNext) {
        View view = inflater.inflate(layoutId, container, false);
        View next = view.findViewById(R.id.next);
        // The click listener is set either way; GONE only removes the button from the layout.
        next.setVisibility(showNext ? View.VISIBLE : View.GONE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileDetailActivity) getActivity()).showNextPage();
            }
        });
        return view;
    }

    /**
     * The trimmed text of a field on this page ("" when empty).
     */
    protected String text(int id) {
        // Reads from the current view, so callers check getView() for null first.
        return ((TextView) getView().findViewById(id)).getText().toString().trim();
    }

    protected static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Shows the name, e-mail and phone of the general data (profile_first_name, profile_email,
     * profile_phone).
     */
    protected static void showContact(View view, UserProfile general) {
        setText(view, R.id.profile_first_name, general.getFirstName());
        setText(view, R.id.profile_email, general.getEmail());
        setText(view, R.id.profile_phone, general.getPhone());
    }

    /**
     * General data with the name, e-mail and phone entered on this page.
     */
    protected UserProfile contact() {
        UserProfile profile = new UserProfile();
        profile.setFirstName(text(R.id.profile_first_name));
        profile.setEmail(text(R.id.profile_email));
        profile.setPhone(text(R.id.profile_phone));
        return profile;
    }

    /**
     * A copy of a pojo (or null), so that a form changes the user's own only once it is saved.
     */
    protected static <T> T copy(T value, Class<T> type) {
        try {
            // Serialising to a JsonNode and reading it back as the same type builds a separate
            // object tree, so nested objects are not shared with the original.
            return value == null ? null : JsonConverter.convert(JsonConverter.toJsonNode(value), type);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the answer to saved, then calls onSuccess; an error calls onFailure with the error's
     * text as the message's obj.
     */
    protected abstract static class SaveCallback extends ResultCallback<Object> {
        private final Context context;
        private final Handler.Callback onSuccess;
        private final Handler.Callback onFailure;

        protected SaveCallback(Context context, Handler.Callback onSuccess, Handler.Callback onFailure) {
            // Keeps the application context, so a callback arriving after the page closed still
            // has a context for getString and does not hold the page's activity.
            this.context = context.getApplicationContext();
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
        }

        protected abstract void saved(Object result);

        @Override
        public void onSuccess(Object result) {
            // saved runs first, so the cached user is current when onSuccess lets the activity
            // move on.
            saved(result);
            if (onSuccess != null) onSuccess.handleMessage(Message.obtain());
        }

        @Override
        public void onError(JsonNode error) {
            Message message = Message.obtain();
            // asText(null) yields null when there is no code field, and a missing error gives null
            // too; either way null goes to getStringResForError.
            message.obj = context.getString(AbstractOption.getStringResForError(error == null ? null : error.path("code").asText(null)));
            // Both handlers are optional; with a null handler the result ends after saved or after
            // the message lookup.
            if (onFailure != null) onFailure.handleMessage(message);
        }
    }
}
