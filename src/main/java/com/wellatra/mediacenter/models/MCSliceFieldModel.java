package com.wellatra.mediacenter.models;

import java.util.List;

/**
 * A sliced upload on the server: its id, and the parts the server holds already.
 */
public class MCSliceFieldModel {
    public String fieldId;
    /**
     * Each entry says whether that part number is uploaded.
     */
    public List<MCUploadPart> uploadParts;
}
