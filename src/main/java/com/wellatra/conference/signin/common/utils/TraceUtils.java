/*
 * Appends one line to the default log file through ErrorReporter. The line is the text padded with
 * spaces to at least 30 characters, then the current time as yyyy/MM/dd HH:mm:ss, then "__" and
 * the original length. For example, a 10-character message gets 20 spaces.
 */
package com.wellatra.conference.signin.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceUtils {
    public static void logWithTimestamp(String logContent) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String fullStringDate = sdf.format(d);
        int len = logContent.length();
        for (int i = 0; i < 30 - len; i++) {
            logContent += " ";
        }
        ErrorReporter.logToDefaultFile(logContent + fullStringDate + "__" + len);
    }
}
