/*
 * Shows the home screen as a vertical list of service cards, built from fixed captions and
 * drawables passed to an adapter.
 */
package com.renrovia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovia.R;
import com.renrovia.adapter.CaptionedImageAdapter;

public class HomeFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter along with the drawable array in onCreateView, in the same order as
     * those four images.
     */
    private String[] servicesNames = {"Vehicle Repair/Service", "24/7 Road Side Assistance", "Nearby Mechanics", "Car Wash & Detailing"};

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself the RecyclerView, so it is cast and returned directly;
        // attachToRoot is false because the fragment manager attaches it.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_home, container, false);
        CaptionedImageAdapter adapter = new CaptionedImageAdapter(servicesNames, new int[]{R.drawable.vehicle_service, R.drawable.rsa_card_view, R.drawable.near_by_mechanics_card_view, R.drawable.car_wash_card_view});
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }
}
