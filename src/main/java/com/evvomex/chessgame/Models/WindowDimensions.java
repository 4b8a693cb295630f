/*
 * Holds a window's width and height in pixels as two ints, both 0 until set, with no check for
 * negative values.
 */
package com.evvomex.chessgame.Models;

public class WindowDimensions {

    int widthPx, heightPx;

    public void setHeightPx(int height){
        this.heightPx = height;
    }

    public int getHeightPx(){
        return this.heightPx;
    }

    public void setWidthPx(int width){
        this.widthPx = width;
    }

    public int getWidthPx(){
        return this.widthPx;
    }
}
