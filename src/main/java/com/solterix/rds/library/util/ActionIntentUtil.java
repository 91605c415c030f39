package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.Intent;

public class ActionIntentUtil {

    // condivide il testo con la scelta dell'app (chooser con il titolo dato)
    public static void shareContentAsText(Activity activity, String text, String title) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(sendIntent, title));
    }
}
