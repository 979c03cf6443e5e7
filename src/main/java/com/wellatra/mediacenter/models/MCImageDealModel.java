package com.wellatra.mediacenter.models;

/**
 * An image URL without its "@" processing part, and what that part asks for.
 */
public class MCImageDealModel {
    public String url;
    public boolean needScale;
    /**
     * Unset numbers stay 0, Java's default for int fields.
     */
    public int w;
    public int h;
    public int quality;
    public int scale;
}
