package com.lorrono.aesadsnetwork.services;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReportService {

    /**
     * Parses "MM/dd/yyyy HH:mm:ss"; null when the text doesn't match.
     */
    public static Date convertStringToDate(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
