/*
 * Binds a list of AddressItem entries to list rows, one inflated address_list_item row per entry.
 * getCount reports the list size, and getView reads the entry at the given position and copies its
 * name, building, area, city and pincode into the row's text views. The list is held by reference,
 * so changes to it show up on the next getCount or getView call.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrovia.R;
import com.renrovia.model.AddressItem;

import java.util.List;

public class CustomAddressListAdapter extends BaseAdapter {

	private int pickAdId;
	private int deliverAdId;

	public class Holder {

		TextView adname;
		TextView building;
		TextView area;
		TextView city;
		TextView pincode;
		TextView locality;

	}

	private Context context;

	private List<AddressItem> addressItemList;

	/**
	 * Stores the caller's list as given, without copying it; a null list makes getCount throw.
	 */
	public CustomAddressListAdapter(Context context,
			List<AddressItem> pAddressItemList) {
		super();
		this.context = context;
		this.addressItemList = pAddressItemList;
	}

	@Override
	public int getCount() {
		return addressItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than the AddressItem stored at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a fresh row; the convertView handed in by the list is not used.
		rowView = inflater.inflate(R.layout.address_list_item, null);

		holder.adname = (TextView) rowView.findViewById(R.id.adname);
		holder.building = (TextView) rowView.findViewById(R.id.building);
		holder.area = (TextView) rowView.findViewById(R.id.area);
		holder.city = (TextView) rowView.findViewById(R.id.city);
		holder.pincode = (TextView) rowView.findViewById(R.id.pincode);
		holder.locality = (TextView) rowView.findViewById(R.id.locality);

		holder.adname.setText(addressItemList.get(position).getAdname());
		holder.building.setText(addressItemList.get(position).getBuilding());
		holder.area.setText(addressItemList.get(position).getArea());
		holder.city.setText(addressItemList.get(position).getCity());
		// String.valueOf turns the pincode into a CharSequence; a plain int passed to setText
		// would be read as a string resource id.
		holder.pincode.setText(String.valueOf(addressItemList.get(position)
				.getPincode()));
		holder.locality.setText(addressItemList.get(position).getArea());

		return rowView;
	}

}
