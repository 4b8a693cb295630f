/*
 * Shows a given text in a short Android toast; message and shortMessage both use
 * Toast.LENGTH_SHORT and behave identically.
 */
package com.evvomex.chessgame.Utilities;

import android.content.Context;
import android.widget.Toast;

public class Message {
    public static void message(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    public static void shortMessage(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
