/*
 * Fetches the vehicle models for the type and make passed in by the previous screen and shows them
 * as a tappable list. init reads the intent extras and sets up the toolbar, then initModelList
 * builds a POST request. The request carries the stored user id and API key plus type and make,
 * and it is queued only when a network is available. The response listener parses the model names
 * into modelList and binds the adapter. A tap adds the chosen model to the same bundle and starts
 * SelectVehicleDOPActivity for result with code 2. When that activity returns, this one also
 * finishes with result 2, so the screen chain unwinds back to its caller.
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
import com.renrovia.adapter.CustomVehicleModelListAdapter;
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

public class SelectModelActivity extends AppCompatActivity{
    /**
     * Tag attached to the queued Volley request, so requests from this screen can be grouped under
     * one name.
     */
    private static final String TAG = SelectModelActivity.class.getSimpleName();

    /**
     * Read from the "type" extra and posted as the "type" parameter.
     */
    private String vehicleType;
    /**
     * Read from the "make" extra, posted as "make" and also used as the toolbar title.
     */
    private String vehicleMake;
    private NonScrollableListView modelListView;
    private ProgressDialog pDialog;
    private Toolbar toolbar;
    /**
     * The launching intent's extras, kept so that "model" can be added and the whole set passed on
     * to the next screen.
     */
    private Bundle bundle;

    /**
     * Filled in reply order, so a list position equals the index of the tapped model's name here.
     */
    private List<String> modelList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_model);
        init();
    }

    private void init() {
        // The launching intent must carry extras with "type" and "make"; with no extras getExtras
        // returns null and the reads below throw.
        bundle=getIntent().getExtras();
        vehicleType = bundle.getString("type");
        vehicleMake = bundle.getString("make");
        modelListView = (NonScrollableListView) findViewById(R.id.vehicle_model_list);
        // Created before initModelList, which shows and hides it.
        pDialog = new ProgressDialog(this);
        // Runs after the extras are read because the title comes from vehicleMake.
        setSupportAction();
        initModelList();
    }

    // Initialize the Model List based on the Selection
    private void initModelList() {

        // Volley delivers both listeners below on the main thread, so they can touch views
        // directly.
        StringRequest modelRequest = new StringRequest(Request.Method.POST, AppConfig.URL_VEHICLE_MODELS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog closes even when the reply is
                        // malformed.
                        hideDialog();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // Expected shape:
                            // {"model":{"empty":false,"count":2,"0":{"modelName":..},"1":{..}}}.
                            // Entries are keyed by their index as a string, so count 2 reads keys
                            // "0" and "1"; any missing key throws JSONException.
                            JSONObject jnode = jobj.getJSONObject("model");
                            boolean empty = jnode.getBoolean("empty");
                            if(!empty) {
                                int lCount = jnode.getInt("count");
                                for(int i=0; i<lCount; i++) {
                                    JSONObject lObj = jnode.getJSONObject(String.valueOf(i));
                                    String modelName = lObj.getString("modelName");
                                    modelList.add(modelName);
                                }

                                // Built after the loop so the adapter sees the complete list.
                                CustomVehicleModelListAdapter adapter = new CustomVehicleModelListAdapter(SelectModelActivity.this, modelList);
                                modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent DOPIntent = new Intent(getApplicationContext(), SelectVehicleDOPActivity.class);
                                        // Overwrites "model" in the shared bundle on each tap, so
                                        // only the latest choice is forwarded.
                                        bundle.putString("model",modelList.get(position));
                                        DOPIntent.putExtras(bundle);
                                        // Request code 2 is the value onActivityResult checks.
                                        startActivityForResult(DOPIntent, 2);

                                    }
                                });

                                modelListView.setAdapter(adapter);

                            }
                            else {
                                // When empty is true, no adapter is set and the list stays blank.
                                Toast.makeText(getApplicationContext(), "Sorry, Could not find Models. Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(JSONException jsone) {
                            // A malformed reply lands here; names added before the failure stay in
                            // modelList, but no adapter is bound.
                            Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_LONG).show();
                            jsone.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Some thing is not right here. Please Try again!!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it encodes the POST body after the request is queued, so user
            // details are read from SQLite at send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to models url
                Map<String, String> params = new HashMap<String, String>();
                SQLiteHandler db = new SQLiteHandler(getApplicationContext());
                params.put("uid", db.getUserDetails().get("uid"));
                params.put("apikey", db.getUserDetails().get("apikey"));
                // Closed only after both reads, since each getUserDetails call uses the open
                // handler.
                db.close();
                params.put("type", vehicleType);
                params.put("make", vehicleMake);
                return params;
            }

        };

        // Skips Volley's response cache so the models are always fetched fresh.
        modelRequest.setShouldCache(false);
        // Adding request to request queue
        if(CheckInternet.isNetworkAvailable(SelectModelActivity.this)) {
            AppController.getInstance().addToRequestQueue(modelRequest, TAG);
            // Shown after queueing; both listeners dismiss it.
            showProgressDialog();
        }
        else {
            // With no network nothing is queued and the dialog was never shown, so this only keeps
            // the dialog closed.
            hideDialog();
            Snackbar.make(findViewById(R.id.select_model_container), "Please Check Internet Connection", Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE).show();
        }
    }

    private void setSupportAction() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(vehicleMake);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 2, whatever its resultCode, is passed up as result 2 and
        // closes this screen too.
        if(requestCode == 2) {
            setResult(2);
            finish();
        }
    }

    private void showProgressDialog() {
        // The isShowing checks make showing and hiding safe to repeat.
        if(!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if(pDialog.isShowing())
            pDialog.dismiss();
    }
}
