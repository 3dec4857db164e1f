// Stand-in for GoogleSignInClient of play-services-auth, which is not served here. Only the member
// the app calls; the options are not used, as no sign-in screen answers here.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /**
     * An intent for the sign-in screen of Google Play services; where they are not installed,
     * nothing answers it and starting it throws ActivityNotFoundException.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
