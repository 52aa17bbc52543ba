/*
 * Parses a JSON response string and replaces the stored addresses or vehicles through the given
 * SQLiteHandler. The response comes from the constructor and can be swapped with setResponse, so
 * one instance can be reused. Each update method parses the whole string again and reads only its
 * own section.
 */
package com.renrovia.utils;

import com.renrovia.helper.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSQLiteDB {

    private SQLiteHandler db;
    private String response;

    public UpdateSQLiteDB(String pResponse, SQLiteHandler pDb) {
        this.response = pResponse;
        this.db = pDb;
    }

    public void setResponse(String pResponse) {
        this.response = pResponse;
    }

    /**
     * Expects a shape like {"address":{"count":2,"0":{...},"1":{...}}}, where entries are keyed by
     * the index strings "0" up to count-1.
     */
    public void updateAddress() {
        try {

            JSONObject responseObject = new JSONObject(response);

            JSONObject addressObject = responseObject.getJSONObject("address");
            int count = addressObject.getInt("count");
            int adid;
            String area, building, city, pincode, adname, createdAt;
            JSONObject addObject;
            //clear existing all address
            db.deleteAllAddress();
            for(int i=0; i<count; i++) {
                addObject = addressObject.getJSONObject(String.valueOf(i));
                adid = addObject.getInt("adid");
                adname = addObject.getString("adname");
                area = addObject.getString("area");
                building = addObject.getString("building");
                city = addObject.getString("city");
                pincode = addObject.getString("pincode");
                createdAt = addObject.getString("created_at");

                // building is passed before area, which differs from the order the values were
                // read.
                db.addAddress(adid, adname, building, area, city, pincode, createdAt);
            }
        } catch (JSONException e) {
            // Parse failures are only printed, and the caller gets no signal that they happened.
            e.printStackTrace();
        }
    }

    public void updateVehicles() {
        try {
            JSONObject responseObject = new JSONObject(response);
            JSONObject vehicleObject = responseObject.getJSONObject("vehicle");
            // A count of 0 clears all vehicles and adds none.
            int count = vehicleObject.getInt("count");
            int vid;
            String vmodel, vdop, vmake, vtype, vregnum, createdAt;
            JSONObject vObject;
            //clear existing all vehicles
            db.deleteAllVehicles();
            for(int i=0; i<count; i++) {
                vObject = vehicleObject.getJSONObject(String.valueOf(i));
                vid = vObject.getInt("vid");
                vdop = vObject.getString("vdop");
                vmake = vObject.getString("vmake");
                vtype = vObject.getString("vtype");
                vmodel = vObject.getString("vmodel");
                vregnum = vObject.getString("vregnum");
                createdAt = vObject.getString("created_at");

                // The arguments go in the order type, model, make, which differs from
                // VehicleItem.add's order of type, make, model.
                db.addVehicle(vid, vtype, vmodel, vmake, vregnum, vdop,createdAt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
