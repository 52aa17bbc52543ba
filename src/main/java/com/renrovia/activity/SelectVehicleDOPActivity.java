package com.renrovia.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of adding a vehicle: the registration number and date of purchase for the "type",
 * "make" and "model" passed in. A saved vehicle rewrites the local vehicle table from the reply
 * and finishes with result 2, which closes the model and make screens behind it.
 */
public class SelectVehicleDOPActivity extends AppCompatActivity {
    private static final String TAG = SelectVehicleDOPActivity.class.getSimpleName();
    private Bundle bundle;
    private EditText regNum, dop;
    private ProgressDialog pDialog;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vehicle_dop);
        bundle = getIntent().getExtras();
        regNum = (EditText) findViewById(R.id.vehicle_reg_num);
        dop = (EditText) findViewById(R.id.vehicle_dop);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        db = new SQLiteHandler(getApplicationContext());

        Button btnSave = (Button) findViewById(R.id.save_vehicle);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regNum.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Registration Number can't be empty", Toast.LENGTH_SHORT).show();
                } else {
                    saveVehicle();
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(bundle.getString("make") + " " + bundle.getString("model"));
        }
    }

    private void saveVehicle() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_VEHICLE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (!json.getBoolean(Constants.JSON_NAME_ERROR)) {
                                new UpdateSQLiteDB(response, db).updateVehicles();
                                Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_LONG).show();
                                // Result code 2 is passed up through the model and make screens.
                                setResult(2);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString(Constants.JSON_NAME_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> user = db.getUserDetails();
                Map<String, String> params = new HashMap<>();
                params.put(Constants.JSON_NAME_UID, user.get(Constants.JSON_NAME_UID));
                params.put(Constants.JSON_NAME_APIKEY, user.get(Constants.JSON_NAME_APIKEY));
                params.put("vtype", bundle.getString("type"));
                params.put("vmake", bundle.getString("make"));
                params.put("vmodel", bundle.getString("model"));
                params.put("vregnum", regNum.getText().toString().trim());
                params.put("vdop", dop.getText().toString().trim());
                return params;
            }
        };
        strReq.setShouldCache(false);

        if (CheckInternet.isNetworkAvailable(this)) {
            pDialog.setMessage("Saving ...");
            showDialog();
            AppController.getInstance().addToRequestQueue(strReq, TAG);
        } else {
            Snackbar.make(findViewById(R.id.select_vehicle_dop_container), Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
