/*
 * One part of a sliced upload, with its number and whether it has been uploaded.
 */
package com.wellatra.mediacenter.models;

public class MCUploadPart {
    private int part;
    private boolean upload;

    public int getPart() {
        return part;
    }

    public boolean isUpload() {
        return upload;
    }
}
