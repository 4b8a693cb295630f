/*
 * Plain data holder pairing a display title with a drawable resource ID.
 */
package com.evvomex.chessgame;

public class ListItem {
    String title;
    int iconID;

    public ListItem(String title, int iconID) {
        this.title = title;
        this.iconID = iconID;
    }
}
