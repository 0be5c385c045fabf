package com.gardetia.autocut.hou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the next screen from its activity, and hands bytes too large for an intent over to it.
 */
public final class ActivityLauncher {
    static byte[] stashed;
    final Activity activity;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public final void launch(Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public final void launch(Class target, boolean finish) {
        launch(new Intent(activity, target), finish);
    }

    public static void stash(byte[] bytes) {
        stashed = bytes;
    }

    /**
     * Returns the stashed bytes once; the stash is empty afterwards.
     */
    public static byte[] takeStash() {
        byte[] bytes = stashed;
        stashed = null;
        return bytes;
    }

    public static void openStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
