/*
 * Shows a grid of vehicle brands for the type given in the Intent extras and passes the chosen
 * brand on to SelectModelActivity. The "type" extra selects bike or car, and the grid adapter is
 * built for that choice. The tapped grid position indexes bikeNames or carNames to get the make,
 * which is added to the same extras bundle and passed on. When the model screen returns with
 * request code 2, this screen sets result 2 and finishes, passing the result back one more level.
 */
package com.renrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrovia.R;
import com.renrovia.adapter.CustomMakeListImageAdapter;

public class SelectMakeActvity extends AppCompatActivity {

    private Toolbar toolbar;

    private GridView brandsGridView;
    private boolean isBike = false;
    private Bundle bundle;
    private String vehicleType;



    /**
     * The grid position i indexes this array directly, so its order must match the order the bike
     * grid shows; tapping the third tile gives i = 2 and the make "Honda".
     */
    public  String[] bikeNames = new String[]{
            "Bajaj",
            "Hero",
            "Honda",
            "Kawasaki",
            "KTM",
            "Mahindra",
            "Royal Enfield",
            "Suzuki",
            "TVS",
            "Piaggio",
            "Yamaha",
            "Harley Davidson",
    };

    /**
     * The same rule applies to cars: in the car grid, i = 2 gives "BMW".
     */
    public  String[] carNames = new String[]{
            "Audi",
            "Mercedes-benz",
            "BMW",
            "Chevrolet",
            "DATSUN",
            "FIAT",
            "Ford",
            "HONDA",
            "HYUNDAI",
            "JAGUAR",
            "LAND ROVER",
            "Mahindra",
            "MARUTI SUZUKI",
            "MITSUBISHI",
            "NISSAN",
            "RENAULT",
            "SKODA",
            "TATA",
            "TOYOTA",
            "VOLKSWAGEN",
            "VOLVO",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_make);



        init();
    }

    private void init() {

        bundle = getIntent().getExtras();


        // Only the exact text "Bike" selects bikes, and any other value is treated as a car. The
        // extras and the "type" key must both be present, or this line throws a
        // NullPointerException.
        if ( (bundle.getString("type")).equals("Bike") ) {
            isBike = true;

        }

        brandsGridView = (GridView)findViewById(R.id.brands_grid_view);
        brandsGridView.setAdapter(new CustomMakeListImageAdapter(this, isBike));

        brandsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent modelIntent = new Intent(getApplicationContext(), SelectModelActivity.class);

                if (isBike) {
                    // The make is written into this activity's own bundle, so the next screen gets
                    // every earlier extra plus make; a later tap overwrites the same key.
                    bundle.putString("make", bikeNames[i]);
                } else {
                    bundle.putString("make", carNames[i]);
                }




                modelIntent.putExtras(bundle);


                // Request code 2 is the code onActivityResult checks when the model screen
                // returns.
                startActivityForResult(modelIntent, 2);
            }
        });

        setSupportAction();

    }

    private void setSupportAction() {

        // Initializing Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isItemSelected;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isItemSelected = true;
                break;

            default:
                isItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return isItemSelected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return with request code 2 closes this screen whatever its resultCode, and
        // setResult(2) passes the same code back to the screen that started this one.
        if (requestCode == 2) {

            setResult(2);
            finish();
        }

    }

}
