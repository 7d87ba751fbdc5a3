/*
 * Handles the two outcomes of a rating prompt: an email draft carrying device details, or this
 * app's store listing through RCAppUtils. feedback takes the body from buildFeedbackText and the
 * subject from buildFeedbackTitle, then starts a mailto intent. Any exception is caught, including
 * one raised while building the text. Only a missing email app leads to a visible toast.
 */
package com.nordetix.livewp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.nordetix.livewp.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class RateUtils {
    public static void feedback(Context context) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "feedback@support.example", null));
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackText(context));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    buildFeedbackTitle(context));
            context.startActivity(sendIntent);
        } catch (Exception e) {
            if (e.getClass().getName().equals(ActivityNotFoundException.class.getName())) {
                Toast.makeText(context, "Can not find Email client to feedback to us!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void score(Context context) {
        // Searches for this app's own listing, because the package name comes from the context.
        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
    }

    /**
     * Builds a comma-separated body in the order version code, model, OS release, screen size and
     * language. The declared NameNotFoundException ends up in feedback's catch without a toast.
     */
    private static String buildFeedbackText(Context context) throws PackageManager.NameNotFoundException {
        StringBuilder sb = new StringBuilder();
        String split = ",";
        sb.append(RCAppUtils.getApplicationVersionCode(context)).append(split);
        sb.append(Build.MODEL).append(split);
        sb.append(Build.VERSION.RELEASE).append(split);
        sb.append(RCAppUtils.getScreenSizeStr(context)).append(split);
        sb.append(RCAppUtils.getLanguage());
        return sb.toString();
    }

    private static String buildFeedbackTitle(Context context) {
        StringBuilder sb = new StringBuilder();
        // The subject is the feedback-name string, then two spaces, then "Feedback".
        sb.append(context.getString(R.string.galaxy_feedback_name)).append("  ").append("Feedback");
        return sb.toString();
    }
}
