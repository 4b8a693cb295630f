package com.evvomex.chessgame;

/** Wrapper class that holds all the permissions that the manifest wants/needs */
public final class Manifest {
    /**
     * Lowercase nested class copies the Android Manifest.permission naming, so callers write
     * Manifest.permission.C2D_MESSAGE.
     */
    public final static class permission {
        /** Permission Name: C2D_MESSAGE.
         *  Description: Allows an application to receive push notifications from cloud to device */
        public final static String C2D_MESSAGE = "com.evvomex.chessgame.permission.C2D_MESSAGE";
    }
}
