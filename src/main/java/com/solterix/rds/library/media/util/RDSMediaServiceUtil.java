package com.solterix.rds.library.media.util;

import android.content.Context;

/**
 * Cerca le risorse dell'app per nome, cosi' la libreria usa stringhe e immagini dell'app.
 */
public class RDSMediaServiceUtil {

    // restituisce 0 se la stringa non esiste
    public static int getStringResIdByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    // restituisce 0 se l'immagine non esiste
    public static int getDrawableResIdByName(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
