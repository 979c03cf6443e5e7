/*
 * Three distinct int tags, 0 to 2, for handler message cases.
 */
package com.wellatra.conference.signin.entity;

public class FaceHandlerTag {
    public static final int FETCHING_DATA = 0;
    public static final int REFRESH_PROMPT = 1;
    public static final int REFRESH_SCHEDULE = 2;
}
