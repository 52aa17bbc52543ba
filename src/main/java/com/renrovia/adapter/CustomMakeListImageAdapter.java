/*
 * Supplies brand logo tiles, choosing between a bike logo array and a car logo array by the flag
 * fixed at construction. getCount, getItem and getView all read the array selected by isBike, so
 * the count and the images always come from the same array. Each tile is a new ImageView sized 200
 * by 200 pixels.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrovia.R;

public class CustomMakeListImageAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isBike;

	public CustomMakeListImageAdapter(Context c, boolean pIsBike) {
		mContext = c;
		isBike = pIsBike;
	}

	/**
	 * Drawable ids in display order; position n shows entry n, so reordering this array reorders
	 * the tiles.
	 */
	public Integer[] bikes = { R.drawable.bajaj_logo, R.drawable.hero_logo,
			R.drawable.honda_logo, R.drawable.kawasaki_logo,
			R.drawable.ktm_logo, R.drawable.mahindra_logo,
			R.drawable.royal_enfield_logo, R.drawable.suzuki_logo,
			R.drawable.tvs_logo, R.drawable.vespa_logo, R.drawable.yamaha_logo,
			R.drawable.harley_davidson_logo };

	public Integer[] cars = { R.drawable.audi, R.drawable.benz, R.drawable.bmw,
			R.drawable.chevrolet, R.drawable.datsun, R.drawable.fiat,
			R.drawable.ford, R.drawable.honda, R.drawable.hyundai,
			R.drawable.jaguar, R.drawable.landrover, R.drawable.mahindra,
			R.drawable.maruti, R.drawable.mitsubishi, R.drawable.nissan,
			R.drawable.renault, R.drawable.skoda, R.drawable.tata,
			R.drawable.toyota, R.drawable.volkswagen, R.drawable.volvo };

	@Override
	public int getCount() {
		return isBike ? bikes.length : cars.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer; a position past the array end
		// throws.
		return isBike ? bikes[position] : cars[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);

		if (isBike) {
			imageView.setImageResource(bikes[position]);
		} else {
			imageView.setImageResource(cars[position]);
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// These sizes are raw pixels, so a tile is 200 by 200 pixels on every screen density.
		imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));

		return imageView;
	}

}
