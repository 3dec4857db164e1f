/*
 * After every edit, reports whether the field's whole text is a valid e-mail address.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the listener after every change of an e-mail field whether it holds a valid address.
 */
public class LoginTextWatcher implements TextWatcher {

    private final Validation.ValidityListener listener;
    /**
     * Needed by Validation.isValidEmail, which reads the test-mode setting through it.
     */
    private final Context context;

    public LoginTextWatcher(Validation.ValidityListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every change, even when validity did not change, so the listener must be fine
        // with repeated equal values.
        listener.onValidityChanged(Validation.isValidEmail(s.toString(), context));
    }
}
