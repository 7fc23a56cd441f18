package com.MitaVex.MusicFlute.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links from the app to its maker's store pages.
 */
public class AndroidApp {
    /**
     * The package name is appended at run time, so the link always names whichever package is
     * installed.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /** Opens the store's list of this maker's apps. */
    public static void goToStore(Context context) {
        // If no installed app handles market: links, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:MitaVex")));
    }

    /** Opens this app's own page in the store. */
    public static void goToApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /** Offers this app's store link as plain text to any app that shares. */
    public static void shareLinkGP(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_LINK + context.getPackageName());
        // A null title leaves the system chooser's default heading.
        context.startActivity(Intent.createChooser(share, null));
    }
}
