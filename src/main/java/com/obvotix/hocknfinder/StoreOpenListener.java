package com.obvotix.hocknfinder;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class StoreOpenListener implements DialogInterface.OnClickListener {
    final SplashScreenActivity activity;

    StoreOpenListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        Uri uri = Uri.parse("market://details?id="
                + activity.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the history after the user leaves it, and
        // MULTIPLE_TASK lets it open in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + activity.getApplicationContext().getPackageName())));
        }
        // Runs after either branch, closing the splash activity behind the store.
        activity.finish();
    }
}
