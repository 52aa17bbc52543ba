package com.renrovia.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.config.AppConfig;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.init.AppController;
import com.renrovia.utils.CheckInternet;
import com.renrovia.utils.UpdateSQLiteDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen that completes an address for a location picked earlier. The launching intent must carry
 * extras with "locality", "latitude" and "longitude", because init and the request body read them
 * from that bundle.
 */
public class AddAddressActivity extends AppCompatActivity {
    private static final String TAG = AddAddressActivity.class.getSimpleName();
    private Bundle bundle;
    private EditText building, locality, landmark;
    private Button btnSaveAddress;
    private ProgressDialog pDialog;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // init must run after setContentView, because it looks up views in the inflated layout. It
        // also creates the dialog and the database handler that the save button relies on.
        init();
        setActionBar();
    }

    /*
    * Before sending data to the Server ensure that necessary information is provided.
    * Check if the all the required fields are not empty
    * */
    private boolean validateForm() {
        // Only the first empty required field gets a toast and focus. Landmark may stay empty. The
        // check does not trim, so a field holding only spaces counts as filled.
        boolean valid = false;
        if (building.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Building can't be empty", Toast.LENGTH_SHORT).show();
            building.requestFocus();
        } else if (locality.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Locality can't be empty", Toast.LENGTH_SHORT).show();
            locality.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /*
    * Handle action bar item clicks here. The action bar will
    * automatically handle clicks on the Home/Up button.
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
   * Set the toolbar as action bar, enable up navigation
   * */
    private void setActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        try {
            // getSupportActionBar can return null. The catch keeps the screen usable, just without
            // the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException npe) {
            Log.e(TAG, "Exception in setDisplayHomeAsUpEnabled " + npe.getMessage());
        }
    }

    /*
    * Communicate with API to save the Address Details. Uses POST request
    * updates values in SQLite Database.
    * */
    private void saveNewAddress(final String uid, final String apikey, final String adname, final String building,
                                final String street, final String area, final String city, final String pincode) {
        String tag_string_req = "req_save_address";
        pDialog.setMessage("Saving ...");
        String POST_URL = AppConfig.URL_ADD_ADDRESS;
        // Of the method arguments, only uid, apikey and pincode are posted. Locality, building and
        // landmark are read again from the fields when Volley builds the body, and city is a fixed
        // value.
        StringRequest strReq = new StringRequest(Request.Method.POST, POST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing. The dialog is not cancelable, so
                        // this keeps it from staying up if the reply cannot be parsed.
                        hideDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean error = json.getBoolean(Constants.JSON_NAME_ERROR);
                            // if there is no error, update address to SQLite and return to the caller
                            if (!error) {
                                // The local table is updated from the server reply before
                                // finishing, so the next screen that reads addresses from SQLite
                                // sees the new one.
                                UpdateSQLiteDB updateDB = new UpdateSQLiteDB(response, db);
                                updateDB.updateAddress();
                                Toast.makeText(getApplicationContext(), "Added Successfully",
                                        Toast.LENGTH_LONG).show();
                                // Result code 1 tells the caller that an address was saved.
                                setResult(1);
                                finish();
                            } else {
                                // Error occurred while saving the address. Get the error
                                // message
                                String errorMsg = json.getString(Constants.JSON_NAME_ERROR_MESSAGE);
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing "error" key, shows the
                            // generic message. The dialog is already gone.
                            Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE,
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to api url
                // Getting the locality, building and landmark from edit text
                // and send that to the api server
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.JSON_NAME_UID, uid);
                params.put(Constants.JSON_NAME_APIKEY, apikey);
                params.put("locality", locality.getText().toString());
                params.put("building", AddAddressActivity.this.building.getText().toString());
                params.put("landmark", landmark.getText().toString());
                // Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate is
                // posted as "0.0".
                params.put("latitude", String.valueOf(bundle.getDouble("latitude")));
                params.put("longitude", String.valueOf(bundle.getDouble("longitude")));
                params.put("city", "Hyderabad");
                params.put("pincode", pincode);
                return params;
            }
        };
        // Disabling request cache
        strReq.setShouldCache(false);
       /*
        * Add the request to the AppController request queue.
        * Before sending request to the server check for Internet connection
        * */
        if (CheckInternet.isNetworkAvailable(this)) {
            showDialog();
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.add_address_container),
                    "Please Check Internet Connection", Snackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    private void init() {
        // getExtras returns null when the intent has no extras, and the getString call below would
        // then throw.
        bundle = getIntent().getExtras();
        building = (EditText) findViewById(R.id.building);
        building.requestFocus();
        locality = (EditText) findViewById(R.id.locality);
        locality.setText(bundle.getString("locality"));
        landmark = (EditText) findViewById(R.id.landmark);
        /*
       * When user clicks submit button send the data to the server
       * */
        btnSaveAddress = (Button) findViewById(R.id.save_address);
        btnSaveAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get data from the EditText view
                String buildingGet = building.getText().toString().trim();
                // These fixed values only fill the saveNewAddress arguments. Of them, only
                // pincodeGet ends up in the request.
                String localityGet = " ";
                String streetGet = " ";
                String areaGet = locality.getText().toString();
                String cityGet = "Hyderabad";
                String pincodeGet = " ";
                // Credentials are read from the local user table on every click. The map keys are
                // the same names used as POST parameter names.
                HashMap<String, String> user = db.getUserDetails();
                String uid = user.get(Constants.JSON_NAME_UID);
                String apikey = user.get(Constants.JSON_NAME_APIKEY);
                /*
                * Call validate Form method here
                * Check if the all the required fields are not empty
                * */
                if (validateForm()) {
                    saveNewAddress(uid, apikey, localityGet, buildingGet,
                            streetGet, areaGet, cityGet, pincodeGet);
                }
            }
        });
        // Set Progress bar
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it during a save. Only hideDialog in the
        // response or error listener closes it.
        pDialog.setCancelable(false);
		/*
		 * Initialize SQLite Database Handler
		 * */
        db = new SQLiteHandler(getApplicationContext());
    }

    /*
    * Dismiss Progress Dialog
    * */
    private void hideDialog() {
        // The isShowing guard makes repeated hide calls harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /*
    * Show Progress Dialog
    * */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
}
