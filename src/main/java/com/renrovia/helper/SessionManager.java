/*
 * Stores login state and a few user values in the private SharedPreferences file PREF_NAME, which
 * persists across app restarts. Every setter reuses the one editor made in the constructor and
 * calls commit, so each value is written before the method returns. createLogin writes the user
 * fields and sets the logged-in flag, and setLogin can later change it. When a key was never
 * written, readers fall back to false, true or null.
 */
package com.renrovia.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

/**
 * Manages user login sessions
 */
public class SessionManager {

    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared preferences mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "RenroViaLogin";

    // All Shared Preferences Keys
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    // User details and app state keys
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn", KEY_NAME = "name",
            KEY_PHONE = "phone", KEY_UID = "uid", KEY_EMAIL = "email", KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms",
            KEY_MOBILE_NUMBER="mobile_number", KEY_FIRST_TIME_USE ="firstTimeUse";

    private static String TAG = SessionManager.class.getSimpleName();

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setIsWaitingForSms(boolean isWaiting)
    {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }

    public boolean isWaitingForSms()
    {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    /**
     * Writes the same key that createLogin fills, so whichever call runs last wins.
     */
    public void setUID(String pUID)
    {
        editor.putString(KEY_UID, pUID);
        editor.commit();
    }

    public String getMobileNumber()
    {
        return pref.getString(KEY_MOBILE_NUMBER, null);
    }

    public void setMobileNumber(String mobileNumber){
        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        editor.commit();
    }

    /**
     * KEY_IS_LOGGEDIN holds the same text as KEY_IS_LOGGED_IN, so the flag set here is the one
     * that isLoggedIn reads and setLogin overwrites.
     */
    public void createLogin(String name, String mobile, String uid, String apiKey){
        // Storing user details and login value as TRUE
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_PHONE, mobile);
        editor.putString(KEY_UID, uid);
        // A literal key rather than a constant; getUserDetails reads the same literal, so both
        // places must change together.
        editor.putString("apikey", apiKey);
        editor.putBoolean(KEY_IS_LOGGEDIN, true);

        // commit changes
        editor.commit();
    }

    /**
     * Writes false, so from then on isFirstTimeUse, which defaults to true while the key is
     * absent, reports false.
     */
    public void setKeyFirstTimeUse(){
        editor.putBoolean(KEY_FIRST_TIME_USE,false);
        editor.commit();
        Log.d(TAG,"This is the first time app use");
    }

    public boolean isFirstTimeUse()
    {
        return pref.getBoolean(KEY_FIRST_TIME_USE,true);
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // A value that was never stored, for example before createLogin runs, appears in the map
        // as null rather than as a missing key.
        HashMap<String, String> profile = new HashMap<>();
        profile.put("name", pref.getString(KEY_NAME, null));
        profile.put("uid",pref.getString(KEY_UID, null));
        profile.put("apikey",pref.getString("apikey",null));
        profile.put("phone",pref.getString(KEY_PHONE,null));
        return profile;
    }

    /**
     * Quick check for login
     * **/
    public boolean isLoggedIn()
    {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
