/*
 * Builds and shows a consent dialog from fields set on ConsentDialogBuilder. show() assembles a
 * vertical layout holding an optional link and an optional checkbox, then shows a non-cancelable
 * AlertDialog. Accept and Decline each report a Boolean through the callback's onSuccess. With
 * showCheckbox, Accept starts disabled and follows the checkbox state.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * Asks for a privacy consent: the title, a link to the terms and, with showCheckbox, a checkbox
 * that must be ticked before accepting. The callback gets true (accepted) or false (declined).
 */
public class ConsentDialog {

    /**
     * The public fields are set directly and the link through withLink or setLink; show() reads
     * them all when it is called.
     */
    public static class ConsentDialogBuilder {
        public Activity activity;
        public User user;
        public boolean showCheckbox;
        public ResultCallback callback;
        public String title;
        public String message;
        private String linkUrl;
        private String linkText;

        /**
         * Returns this so the call can be chained before show().
         */
        public ConsentDialogBuilder withLink(String url, String linkText) {
            this.linkUrl = url;
            this.linkText = linkText;
            return this;
        }

        /** Another name for withLink. */
        public ConsentDialogBuilder setLink(String url, String linkText) {
            return withLink(url, linkText);
        }

        /**
         * activity must be set before this is called; title, message, link and callback may each
         * be null.
         */
        public void show() {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            // Turns 20 dp into pixels. At density 2.0 that is 40 px on the sides and 20 px at the
            // top, with no bottom padding.
            int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding / 2, padding, 0);
            if (linkUrl != null) {
                TextView link = new TextView(activity);
                // The anchor's text falls back to the URL itself when no linkText was given.
                link.setText(Html.fromHtml("<a href=\"" + linkUrl + "\">" + (linkText != null ? linkText : linkUrl) + "</a>"));
                // Without LinkMovementMethod the link would be drawn but would not open on tap.
                link.setMovementMethod(LinkMovementMethod.getInstance());
                content.addView(link);
            }
            // The checkbox is always created, because the listener set after show() refers to it,
            // but it is added to the layout only with showCheckbox.
            final CheckBox checkBox = new CheckBox(activity);
            checkBox.setText(R.string.consent_checkbox);
            if (showCheckbox) {
                content.addView(checkBox);
            }
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.consent_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (callback != null) callback.onSuccess(Boolean.TRUE);
                        }
                    })
                    .setNegativeButton(R.string.consent_decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (callback != null) callback.onSuccess(Boolean.FALSE);
                        }
                    })
                    .show();
            // getButton returns the buttons only after show(), which is why Accept is disabled
            // here rather than in the builder.
            if (showCheckbox) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Unticking the box disables Accept again, so accepting always requires
                        // the box to be ticked.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checked);
                    }
                });
            }
        }
    }
}
