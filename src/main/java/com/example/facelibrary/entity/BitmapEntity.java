/*
 * Pairs a bitmap with a flag saying whether a face was found in it; the constructor stores the
 * bitmap reference as given, and both fields can be replaced through setters.
 */
package com.example.facelibrary.entity;

import android.graphics.Bitmap;

public class BitmapEntity {
    private boolean isFace;
    private Bitmap mBitmap;

    public BitmapEntity(boolean isFace, Bitmap mBitmap) {
        this.isFace = isFace;
        this.mBitmap = mBitmap;
    }

    public boolean isFace() {
        return isFace;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setFace(boolean face) {
        isFace = face;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
}
