/*
 * Carries the placement and image source of one sticker; ResizableStickerView.setComponentInfo
 * reads every field except COLORTYPE and TYPE, which have setters only. Setters store values as
 * given, with no checks.
 */
package com.elrero.postermaker.stickerview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What a ResizableStickerView shows and where: its box in pixels, its rotation and its image,
 * which is BITMAP when isBitmap is set, else RES_URI when given, else the drawable RES_ID.
 */
public class ComponentInfo {
    /**
     * POS_X and POS_Y go to setX and setY, so they are pixels within the parent; WIDTH and HEIGHT
     * become the layout size in pixels.
     */
    private int POS_X, POS_Y, WIDTH, HEIGHT, RES_ID;
    /**
     * Degrees, applied by setRotation about the view's centre.
     */
    private float ROTATION;
    private Uri RES_URI;
    private Bitmap BITMAP;
    private boolean isBitmap;
    private String COLORTYPE, TYPE;

    public int getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(int POS_X) {
        this.POS_X = POS_X;
    }

    public int getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(int POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getRES_ID() {
        return RES_ID;
    }

    public void setRES_ID(int RES_ID) {
        this.RES_ID = RES_ID;
    }

    public Uri getRES_URI() {
        return RES_URI;
    }

    public void setRES_URI(Uri RES_URI) {
        this.RES_URI = RES_URI;
    }

    public Bitmap getBITMAP() {
        return BITMAP;
    }

    public void setBITMAP(Bitmap BITMAP) {
        this.BITMAP = BITMAP;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    /**
     * Sets only the flag: a bitmap given to setBITMAP is shown only after setBitmap(true), and
     * with the flag set a null BITMAP still wins over any URI or resource.
     */
    public void setBitmap(boolean isBitmap) {
        this.isBitmap = isBitmap;
    }

    public void setCOLORTYPE(String COLORTYPE) {
        this.COLORTYPE = COLORTYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
