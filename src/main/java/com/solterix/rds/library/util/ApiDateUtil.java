package com.solterix.rds.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date nel formato delle API.
 */
public class ApiDateUtil {

    // restituisce la data letta con il pattern dato, null se il testo non la contiene
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ITALY).parse(text);
        } catch (ParseException exp) {
            return null;
        }
    }
}
