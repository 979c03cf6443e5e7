/*
 * The kinds of file an upload to the media server can be sent as.
 */
package com.wellatra.mediacenter.models;

public enum MCFileType {
    Image,
    Audio,
    Video,
    File
}
