/*
 * Takes an OTP from each incoming intent and POSTs it with Volley to the OTP verification URL
 * through AppController's shared request queue. onHandleIntent returns once the request is queued,
 * and the result is handled later in the listeners. On success the user's name, phone, uid and api
 * key are stored both in SessionManager and in SQLite, and MainActivity is then started in a fresh
 * task. Server errors, JSON parse failures and network failures are each reported to the user with
 * a Toast.
 */
package com.renrovia.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.activity.MainActivity;
import com.renrovia.config.AppConfig;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.init.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends IntentService {
    /**
     * Tag used on every log line from this service.
     */
    private static String TAG = HttpService.class.getSimpleName();

    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored. If the "otp" extra is absent, getStringExtra returns null and
        // that null is passed on as the OTP.
        if (intent != null) {
            final String otp = intent.getStringExtra("otp");
            verifyOtp(otp);
        }
    }

    private void verifyOtp(final String otp) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_VERIFY_OTP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries the user's api key, so it is not logged
                Log.d(TAG, "OTP verification response received");

                try {
                    JSONObject responseObj = new JSONObject(response);

                    // Parsing json object response
                    // response will be a json object
                    boolean error = responseObj.getBoolean("error");
                    // error_msg is read before branching, so it must be present in both success
                    // and failure responses. If it is missing, a JSONException is thrown and only
                    // the generic message is shown.
                    String message = responseObj.getString("error_msg");
                    // Check for error node in json
                    if (!error) {
                        JSONObject profileObj = responseObj.getJSONObject("user");

                        // Parsing json object user
                        // user will be json object
                        String name = profileObj.getString("name");
                        String phone = profileObj.getString("phone");
                        String uid = profileObj.getString("uid");
                        // All four user fields are read before anything is written. A missing key
                        // therefore throws before the preferences or the database are touched, so
                        // nothing is partly saved.
                        String apikey = profileObj.getString("apikey");

                        // inserting in SharedPreference
                        SessionManager pref = new SessionManager(getApplicationContext());
                        pref.createLogin(name,phone,uid,apikey);

                        //inserting in sqlite
                        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                        // The same four values go to SQLite as to the preferences, and the handler
                        // is closed right after the insert.
                        db.addUser(name, phone, uid, apikey);
                        db.close();
                        Intent intent = new Intent(HttpService.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setFlags replaces any earlier flags, so this call decides the final set.
                        // NEW_TASK is required when an activity is started from a service context.
                        // CLEAR_TASK removes the activities already in that task, so Back does not
                        // return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // On success the server's message is shown as well, after the activity
                        // launch has been requested.
                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_LONG).show();
                    } else {
                        // OTP verification failed. Show the error message
                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Log.e(TAG, "JSON Exception " + e.getMessage());
                    // Reached when the body is not valid JSON or lacks a required key, in either
                    // branch.
                    Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_LONG).show();
                }

            }
       }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // Covers network and HTTP-level failures, where no JSON parsing is attempted.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing the OTP as POST params
             * */
           @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The OTP is captured from verifyOtp's final parameter and sent as the only form
                // field.
                params.put("otp", otp);
                // Only the key names are logged, so the OTP value itself does not appear in the
                // log.
                Log.e(TAG,"Posting params:"+params.keySet().toString());
                return params;
            }

        };
        // Caching Present So overriding it with False
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
