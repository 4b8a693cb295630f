/*
 * Maps a numeric ELO rating, given as text, to a rank title through a ladder of 100-point bands
 * from 1000 up to 2000.
 */
package com.evvomex.chessgame.Utilities;

public class UserDataParser {

    /**
     * Interprets the users ELO and transcribes it into a user title
     * @param ELOstring - the user's ELO
     * @return - the user's rank
     */
    public static String parseUserClass(String ELOstring) {

        // Integer.parseInt throws NumberFormatException for null, blank or non-numeric text such
        // as "1200.5", so callers must pass a plain integer string.
        int ELO = Integer.parseInt(ELOstring);

        String userClass;

        // Each band's upper bound is exclusive and checked in rising order, so the first match
        // wins; e.g. "1250" fails below 1000, 1100 and 1200 and lands on Lieutenant, exactly 1000
        // gives Apprentice, and any negative value gives Novice.
        if (ELO < 1000) {
            userClass = "Novice";
        } else if (ELO < 1100) {
            userClass = "Apprentice";
        } else if (ELO < 1200) {
            userClass = "Soldier";
        } else if (ELO < 1300) {
            userClass = "Lieutenant";
        } else if (ELO < 1400) {
            userClass = "Veteran";
        } else if (ELO < 1500) {
            userClass = "Elite";
        } else if (ELO < 1600) {
            userClass = "Hero";
        } else if (ELO < 1700) {
            userClass = "Sage";
        } else if (ELO < 1800) {
            userClass = "Icon";
        } else if (ELO < 1900) {
            userClass = "Enlightened";
        } else if (ELO < 2000) {
            userClass = "Master";
        } else {
            userClass = "Grand Master";
        }

        return userClass;
    }
}
