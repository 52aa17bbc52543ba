/*
 * Fetches the service centers for the vehicle type and make passed in by the previous screen and
 * lists their names. init reads the extras, sets up the toolbar and calls initServiceCenterList.
 * That method posts the stored user id and API key with type and brand, and it queues the request
 * only when a network is available. The response listener fills serviceCenterList and binds the
 * adapter. A tap adds the chosen center to the shared bundle and opens OrderPreviewActivity,
 * leaving this screen on the back stack.
 */
package com.renrovia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.config.AppConfig;
import com.renrovia.adapter.CustomServiceCenterListAdapter;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.init.AppController;
import com.renrovia.utils.CheckInternet;
import com.renrovia.utils.NonScrollableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectServiceCenterActivity extends AppCompatActivity{

    /**
     * Tag attached to the queued Volley request.
     */
    private static final String TAG = SelectModelActivity.class.getSimpleName();

    /**
     * Read from the "vtype" extra, a different key from the one the model screen reads; posted as
     * "type".
     */
    private String vehicleType;
    /**
     * Read from the "vmake" extra and posted under the "brand" parameter.
     */
    private String vehicleMake;
    private NonScrollableListView serviceCentersListView;
    private ProgressDialog pDialog;
    private Toolbar toolbar;

    /**
     * Incoming extras, extended with "center" before being forwarded to the preview screen.
     */
    private Bundle bundle;

    /**
     * Filled in reply order, so an item's list position indexes its name here.
     */
    private List<String> serviceCenterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_center);
        init();
    }

    private void init() {
        // The intent must carry extras; without them bundle is null and the reads below throw.
        bundle = getIntent().getExtras();

        vehicleType = bundle.getString("vtype");
        vehicleMake = bundle.getString("vmake");
        serviceCentersListView = (NonScrollableListView) findViewById(R.id.service_center_list);
        // Created before the request is built, because both listeners dismiss it.
        pDialog = new ProgressDialog(this);
        setSupportAction();
        initServiceCenterList();
    }

    // Initialize the Service Center List based on the Selection
    private void initServiceCenterList() {

        StringRequest serviceCenterRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SERVICE_CENTERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so it closes even when parsing fails.
                        hideDialog();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // Expected shape:
                            // {"center":{"empty":false,"count":n,"0":{"centerName":..},...}}, with
                            // entries keyed "0" through n-1; a missing key throws JSONException.
                            JSONObject jnode = jobj.getJSONObject("center");
                            boolean empty = jnode.getBoolean("empty");
                            if(!empty) {
                                int lCount = jnode.getInt("count");
                                for(int i=0; i<lCount; i++) {
                                    JSONObject lObj = jnode.getJSONObject(String.valueOf(i));
                                    String centerName = lObj.getString("centerName");
                                    serviceCenterList.add(centerName);
                                }

                                // Created after the loop so every parsed name is shown.
                                CustomServiceCenterListAdapter adapter = new CustomServiceCenterListAdapter(SelectServiceCenterActivity.this, serviceCenterList);
                                serviceCentersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent previewIntent = new Intent(getApplicationContext(), OrderPreviewActivity.class);
                                        // Repeated taps overwrite "center", so only the latest
                                        // choice is forwarded.
                                        bundle.putString("center",serviceCenterList.get(position));
                                        previewIntent.putExtras(bundle);
                                        // Started without a request code, so no result comes back
                                        // and this screen stays open beneath the preview.
                                        startActivity(previewIntent);

                                    }
                                });

                                serviceCentersListView.setAdapter(adapter);

                            }
                            else {
                                // With empty true, only this toast appears and the list stays
                                // unbound.
                                Toast.makeText(getApplicationContext(), "Sorry, Could not find Models. Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(JSONException jsone) {
                            // Names added before a parse failure remain in the list, but no
                            // adapter is set.
                            Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_LONG).show();
                            jsone.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures end here after the dialog is closed.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Called by Volley when it encodes the body, so the user details are read at send
            // time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to service centers url
                Map<String, String> params = new HashMap<String, String>();
                SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                params.put("uid", db.getUserDetails().get("uid"));
                params.put("apikey", db.getUserDetails().get("apikey"));
                // Closed after both user-detail reads have finished.
                db.close();
                params.put("type", vehicleType);
                params.put("brand", vehicleMake);
                return params;
            }

        };

        // Bypasses Volley's cache so the center list is always fetched fresh.
        serviceCenterRequest.setShouldCache(false);
        // Adding request to request queue
        if(CheckInternet.isNetworkAvailable(SelectServiceCenterActivity.this)) {
            AppController.getInstance().addToRequestQueue(serviceCenterRequest, TAG);
            // Shown only after the request is queued; both listeners hide it.
            showProgressDialog();
        }
        else {
            // No request is queued, so the dialog is not showing and this call only keeps it
            // closed.
            hideDialog();
            Snackbar.make(findViewById(R.id.select_service_center_container), "Please Check Internet Connection", Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE).show();
        }
    }

    private void setSupportAction() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The Up arrow is enabled only when the toolbar was installed as the action bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showProgressDialog() {
        // The isShowing guard makes repeated calls harmless.
        if(!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Safe to call when the dialog was never shown.
        if(pDialog.isShowing())
            pDialog.dismiss();
    }
}
