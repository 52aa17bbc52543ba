/*
 * Keeps the signed-in user, their saved addresses and their vehicles in a local SQLite database of
 * three tables, built by onCreate and rebuilt empty by onUpgrade when DATABASE_VERSION changes.
 * Each public method opens its own connection with getReadableDatabase or getWritableDatabase and
 * closes it before returning, so callers hold no database state between calls. The read methods
 * build AddressItem or VehicleItem lists column by column in table order. getUserDetails also acts
 * as a login guard: with no user row it clears the session through SessionManager and starts
 * RegisterActivity. deleteUsers empties all three tables at once.
 */
package com.renrovia.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renrovia.activity.RegisterActivity;
import com.renrovia.model.AddressItem;
import com.renrovia.model.VehicleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLite database handler
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static Variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "pmg_api";

    // Table names
    private static final String TABLE_ADDRESS = "address_info", TABLE_VEHICLE = "vehicle_info", TABLE_USER = "user_info" ;

    // Login Table Columns names for user info table
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_UID = "uid";
    private static final String KEY_APIKEY = "apikey";

    // Table columns names for address table
    private static final String KEY_AD_ID = "adid";
    /**
     * Holds the same text as KEY_NAME, but the two name columns are in different tables, so they
     * never clash.
     */
    private static final String KEY_AD_NAME = "name";
    private static final String KEY_AD_BUILDING = "building";
    private static final String KEY_AD_AREA = "area";
    private static final String KEY_AD_CITY = "city";
    private static final String KEY_AD_PINCODE = "pincode";

    // Table columns names for vehicle table
    private static final String KEY_V_ID = "vid";
    private static final String KEY_V_TYPE = "vtype";
    private static final String KEY_V_MODEL = "vmodel";
    private static final String KEY_V_MAKE = "vmake";
    private static final String KEY_V_REGNUM = "vregnum";
    private static final String KEY_V_DOP = "vdop";

    /**
     * Shared by the address and vehicle tables as their last column; addAddress and addVehicle
     * store whatever date string the caller passes, without parsing it.
     */
    private static final String KEY_CREATED_AT = "created_at";

    /**
     * Kept for getUserDetails, which needs it to build a SessionManager and to start
     * RegisterActivity when no user row exists.
     */
    private Context context;

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and converts a numeric
        // string from addUser to an integer; phone is UNIQUE, so a second user with the same phone
        // is rejected.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_UID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_PHONE + " TEXT UNIQUE, "
                + KEY_APIKEY + " TEXT"+")";
        db.execSQL(CREATE_LOGIN_TABLE);


        // This column order fixes the cursor indexes used in getAddressDetails: 0 adid, 1 name, 2
        // building, 3 area, 4 city, 5 pincode, 6 created_at.
        String CREATE_ADDRESS_TABLE = "CREATE TABLE " + TABLE_ADDRESS + "("
                + KEY_AD_ID + " INTEGER PRIMARY KEY,"
                + KEY_AD_NAME + " TEXT,"
                + KEY_AD_BUILDING + " TEXT,"
                + KEY_AD_AREA + " TEXT,"
                + KEY_AD_CITY + " TEXT,"
                + KEY_AD_PINCODE + " TEXT,"
                + KEY_CREATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_ADDRESS_TABLE);

        // This column order fixes the indexes used in getCarsDetials and getBikesDetials: 0 vid, 1
        // vtype, 2 vmodel, 3 vmake, 4 vregnum, 5 vdop.
        String CREATE_VEHICLE_TABLE = "CREATE TABLE " + TABLE_VEHICLE + "("
                + KEY_V_ID + " INTEGER PRIMARY KEY,"
                + KEY_V_TYPE + " TEXT,"
                + KEY_V_MODEL + " TEXT,"
                + KEY_V_MAKE + " TEXT,"
                + KEY_V_REGNUM + " TEXT,"
                + KEY_V_DOP + " TEXT,"
                + KEY_CREATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_VEHICLE_TABLE);

        Log.d(TAG, "Database tables created");
    }

    /**
     * Ignores oldVersion and newVersion. Any version change drops all three tables and calls
     * onCreate, so the app then has no stored user, addresses or vehicles.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String name, String phone, String uid, String apikey) {
        // SQLiteDatabase.insert, unlike insertOrThrow, reports a rejected row such as a repeated
        // uid or phone by logging it and returning -1. This method therefore returns normally even
        // when nothing was stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_UID, uid);
        values.put(KEY_NAME, name);
        values.put(KEY_PHONE, phone);
        values.put(KEY_APIKEY, apikey);

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New user inserted into sqlite: " + uid);
    }

    /**
     * Storing address details in database
     * */
    public void addAddress(int adid,String adname,String building,String area,String city,String pin,String date) {
        // adid is the primary key, so a repeated id makes insert return -1 and the row is skipped
        // without an exception. pin goes into a TEXT column here but getAddressDetails reads it
        // back with getInt.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_AD_ID, adid);
        values.put(KEY_AD_AREA, area);
        values.put(KEY_AD_NAME,adname);
        values.put(KEY_AD_BUILDING, building);
        values.put(KEY_AD_CITY, city);
        values.put(KEY_AD_PINCODE,pin);
        values.put(KEY_CREATED_AT, date);

        // Inserting Row
        db.insert(TABLE_ADDRESS, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New Address inserted into sqlite: " + adid);
    }

    /**
     * Storing vehicle details in database
     * */
    public void addVehicle(int vid,String vtype,String vmodel,String vmake,String vregnum,String vdop,String date) {
        // vtype decides which getter returns the row later. Only the exact strings 'Car' and
        // 'Bike' are matched, so a row with any other type is stored but neither getter returns
        // it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_V_ID, vid);
        values.put(KEY_V_TYPE, vtype);
        values.put(KEY_V_MODEL, vmodel);
        values.put(KEY_V_MAKE, vmake);
        values.put(KEY_V_REGNUM, vregnum);
        values.put(KEY_V_DOP, vdop);
        values.put(KEY_CREATED_AT, date);

        // Inserting Row
        db.insert(TABLE_VEHICLE, null, values);
        db.close(); // Closing database connection

        Log.d(TAG, "New Vehicle inserted into sqlite:" + vid );
    }

    /**
     * Deleting all vehicle details in database
     * */
    public void deleteAllVehicles() {
        // With a null where clause, delete removes every vehicle row of any type, but the table
        // itself stays.
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.delete(TABLE_VEHICLE, null, null);
        db.close();

        Log.d(TAG, "Delted all Vehicle Details");
    }

    public void deleteAllAddress(){
        // Empties the address table while keeping its schema, so later addAddress calls work
        // without onCreate running again.
        String countQuery = "DELETE FROM " + TABLE_ADDRESS;
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete All Rows
        db.delete(TABLE_ADDRESS,null,null);
        db.rawQuery(countQuery, null).close();

        db.close();

        Log.d(TAG, "Deleted all Address");
    }


    /**
     * Getting user Car details
     * */
    public List<VehicleItem> getCarsDetials() {
        List<VehicleItem> vehicleItems = new ArrayList<>();
        // The filter is a plain '=' under SQLite's default BINARY collation, so it is
        // case-sensitive and a row stored as 'car' is left out.
        String selectQuery = "SELECT * FROM " + TABLE_VEHICLE + " where " + KEY_V_TYPE + " = 'Car'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Move to first row
        if (cursor.moveToFirst())
        {
            // moveToFirst returns false on an empty result, so this do-while body, which needs a
            // current row, runs only when at least one row matched; otherwise the empty list is
            // returned.
            do
            {
                int VID = cursor.getInt(0);
                String vtype= cursor.getString(1);
                String vmodel = cursor.getString(2);
                String vmake = cursor.getString(3);
                String vregnum = cursor.getString(4);
                String vdop= cursor.getString(5);
                VehicleItem vehicleItem = new VehicleItem();
                // Make (column 3) is passed before model (column 2), the reverse of their column
                // order.
                vehicleItem.add(VID, vtype, vmake, vmodel, vregnum, vdop);

                vehicleItems.add(vehicleItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return vehicleItems;
    }

    /**
     * Getting user Bike details
     * */
    public List<VehicleItem> getBikesDetials() {
        List<VehicleItem> vehicleItems = new ArrayList<>();
        // Same steps as getCarsDetials, but only rows whose vtype is exactly 'Bike' are kept.
        String selectQuery = "SELECT * FROM " + TABLE_VEHICLE + " where " + KEY_V_TYPE + " = 'Bike'";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Move to first row
        if (cursor.moveToFirst())
        {
            do
            {
                int VID = cursor.getInt(0);
                String vtype= cursor.getString(1);
                String vmodel = cursor.getString(2);
                String vmake = cursor.getString(3);
                String vregnum = cursor.getString(4);
                String vdop= cursor.getString(5);
                VehicleItem vehicleItem = new VehicleItem();
                vehicleItem.add(VID, vtype, vmake, vmodel, vregnum, vdop);

                vehicleItems.add(vehicleItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return vehicleItems;
    }


    /**
     * Getting all the address information of current logged in user
     * */
    public List<AddressItem> getAddressDetails(){
        List<AddressItem> addressItems = new ArrayList<>();
        // There is no WHERE or ORDER BY, so every stored address is returned in whatever order
        // SQLite yields the rows.
        String selectQuery = "SELECT * FROM " + TABLE_ADDRESS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                    int adid = cursor.getInt(0);
                    String adname = cursor.getString(1);
                    String building = cursor.getString(2);
                    String area= cursor.getString(3);
                    String city = cursor.getString(4);
                    // The pincode column is TEXT, and getInt converts numeric text, so "400001"
                    // becomes 400001 and "012345" becomes 12345, losing the leading zero.
                    int pin= cursor.getInt(5);
                    AddressItem addressItem = new AddressItem();
                    addressItem.add(adid, adname, building, area, city, pin);

                    addressItems.add(addressItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return addressItems;
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String,String> user = new HashMap<>();
        // Only the first row is read. If more than one user row were present, the others would be
        // ignored.
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
            // getCount, not the result of moveToFirst, decides the branch. With a row present, the
            // map takes uid, name, phone and apikey from columns 0 to 3 in onCreate's order.
            if (cursor.getCount() > 0) {
                user.put("uid", cursor.getString(0));
                user.put("name", cursor.getString(1));
                user.put("phone", cursor.getString(2));
                user.put("apikey", cursor.getString(3));
            } else {
                // No stored user: log out and send back to registration
                SessionManager sessionManager = new SessionManager(context);
                sessionManager.setLogin(false);
                deleteUsers();
                db.close();
                Intent i = new Intent(context, RegisterActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because context need not be an Activity.
                // Together with CLEAR_TASK it drops the existing back stack, so Back cannot return
                // to the earlier screens.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        cursor.close();
        db.close();
        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        // On the no-user path the map is empty, so any key a caller looks up gives null.
        return user;
    }

    /**
     * Delete all rows from the user, address and vehicle tables
     * */
    public void deleteUsers() {
        // Removes the rows of all three tables but keeps the schema. The SessionManager login flag
        // is not changed here, so callers must reset it themselves, as getUserDetails does.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER,null, null);
        db.delete(TABLE_ADDRESS, null, null);
        db.delete(TABLE_VEHICLE,null,null);
        db.close();
        Log.d(TAG, "Deleted all user info from sqlite");
    }

}
