package com.wellatra.conference.signin.common.utils;

/**
 * Layout constants for log entries.
 */
public class LogFormat {
    /** Puts each field of a log entry on a line of its own. */
    public static final String SEPARATOR = StringUtils.NEW_LINE;
}
