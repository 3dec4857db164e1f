/*
 * Shows CV screen messages as toasts: short ones for normal messages and long ones for errors.
 * Messages come as text or under "message" in a Bundle, and null or empty messages are not shown.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.obvotix.hocknfinder.pojo.user.User;

/**
 * Shows the messages of the CV screens as toasts: a text, or the "message" of a form's data.
 * The user is the signed-in user (may be null); the toasts don't depend on it.
 */
public final class MessageHelper {

    /**
     * Bundle key under which forms put the text to show.
     */
    public static final String MESSAGE = "message";

    private MessageHelper() {
    }

    public static void showMessage(String message, User user, Context context) {
        show(message, Toast.LENGTH_SHORT, context);
    }

    public static void showMessage(Bundle data, User user, Context context) {
        // A bundle without "message" gives null, so nothing is shown.
        show(data.getString(MESSAGE), Toast.LENGTH_SHORT, context);
    }

    public static void showErrorMessage(String message, User user, Context context) {
        show(message, Toast.LENGTH_LONG, context);
    }

    public static void showErrorMessage(Bundle data, User user, Context context) {
        show(data.getString(MESSAGE), Toast.LENGTH_LONG, context);
    }

    /**
     * Same as showMessage with text: a short toast.
     */
    public static void handleText(String text, User user, Context context) {
        showMessage(text, user, context);
    }

    /**
     * Same as showMessage with a bundle: shows the bundle's "message" as a short toast.
     */
    public static void handleFormData(Bundle data, User user, Context context) {
        showMessage(data, user, context);
    }

    private static void show(String message, int duration, Context context) {
        // Skips null and "" so callers can pass an absent message without checking it first.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
