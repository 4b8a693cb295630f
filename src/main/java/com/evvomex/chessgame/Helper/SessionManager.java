package com.evvomex.chessgame.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Wraps one SharedPreferences file, PREF_NAME, which holds the login session and the per-user
 * values. Every setter writes right away with commit() through the single shared editor.
 */
public class SessionManager
{
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    /**
     * These four keys are public so other classes can use the same entry names. The user keys
     * below stay private.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String CURRENT_ACTIVITY = "currentActivity";
    public static final String SEEN_DIALOG = "seen_dialog";
    public static final String ACTIVE_GAME_ID = "Active_Game_ID";
    // Sharedpref file name
    private static final String PREF_NAME = "SocialChessLogin";

    SharedPreferences pref;

    /**
     * Created once in the constructor and reused by every setter, so all writes go through this
     * one Editor.
     */
    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // All Shared Preferences Keys
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private static final String KEY_USER_ID = "userID";

    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_ELOSCORE = "ELOscore";
    private static final String KEY_GRADE = "Grade";

    // Constructor
    public SessionManager(Context context)
    {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * clear() removes every key in this file, not just the login values. The token flag, current
     * activity, seen-dialog flag and active game ID are wiped too.
     */
    public void clearPrefs()
    {
        editor.clear();
        editor.commit();
    }
    public void setSentTokenToServer(boolean sentT)
    {
        editor.putBoolean(SENT_TOKEN_TO_SERVER, sentT);
        editor.commit();
    }

    public void setID(String id)
    {
        // Storing ID in pref
        editor.putString(KEY_USER_ID, id);
        // commit changes
        editor.commit();
    }

    public void setELOscore(int eloscore)
    {
        editor.putInt(KEY_ELOSCORE, eloscore);
        // commit changes
        editor.commit();
    }

    public void setGrade(String gradeletter)
    {
        // Storing grade in pref
        editor.putString(KEY_GRADE, gradeletter);
        // commit changes
        editor.commit();
    }

    public void setName(String name)
    {
        // Storing name in pref
        editor.putString(KEY_USER_NAME, name);
        // commit changes
        editor.commit();
    }

    public int getELOscore()
    {
        // Returns 0 when no score has been stored, so an unset score reads the same as a stored 0.
        return pref.getInt(KEY_ELOSCORE, 0);
    }

    public String getGrade()
    {
        // When unset, this returns the four-letter string "NULL", not a Java null. The same holds
        // for getUserID and getUserName.
        return pref.getString(KEY_GRADE, "NULL");
    }

    public String getUserID(){return pref.getString(KEY_USER_ID, "NULL");}

    public String getUserName()
    {
        return pref.getString(KEY_USER_NAME, "NULL");
    }



    public boolean getSentTokenToServer() {
        return pref.getBoolean(SENT_TOKEN_TO_SERVER, false);
    }
    /**
     * Set login state
     */
    public void setLogin(boolean isLoggedIn)
    {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn()
    {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * Stores the current activity in preferences
     * @param currentActivity Current activity
     */
    public void setCurrentActivity(String currentActivity) {
        editor.putString(CURRENT_ACTIVITY, currentActivity);
        editor.commit();
    }

    /**
     * Gets String value for current activity
     * @return returns String containing current activity
     */
    public String getCurrentActivity() {
        // The default here is lowercase "null", unlike the "NULL" returned by the user getters.
        return pref.getString(CURRENT_ACTIVITY, "null");
    }
    /**
     * Used to track if user has seen a dialog
     * @param sawDialog user saw a dialog
     */
    public void setSeenDialog(boolean sawDialog)
    {
        editor.putBoolean(SEEN_DIALOG, sawDialog);
        // commit changes
        editor.commit();
    }
    /**
     * The stored primitive is autoboxed, so this Boolean is never null.
     */
    public Boolean getSeenDialog()
    {
        return pref.getBoolean(SEEN_DIALOG, false);
    }
    public void setActiveGameID(int gameid)
    {
        editor.putInt(ACTIVE_GAME_ID, gameid);
        // commit changes
        editor.commit();
    }
    public int getActiveGameID()
    {
        // Returns 0 when no active game has been stored.
        return pref.getInt(ACTIVE_GAME_ID, 0);
    }


}
