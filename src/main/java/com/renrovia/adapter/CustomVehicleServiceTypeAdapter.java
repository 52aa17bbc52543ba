/*
 * Supplies a list view with one check box row per service name, pairing each name with the boolean
 * at the same index in a second list. getCount follows the name list only, so the flag list must
 * be at least as long. Every getView call inflates a fresh row and ignores convertView, so no row
 * is reused.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renrovia.R;

import java.util.List;

/**
 * One check box per service. Its text comes from the first list and its starting state from the
 * flag at the same index in the second.
 */
public class CustomVehicleServiceTypeAdapter extends BaseAdapter {

	public class Holder {
		CheckBox serviceType;
	}

	private Context context;

	private List<String> serviceTypeList;

	private List<Boolean> flagList;

	public CustomVehicleServiceTypeAdapter(Context context,
			List<String> pServiceTypeList, List<Boolean> pFlagList) {
		super();
		this.context = context;
		this.serviceTypeList = pServiceTypeList;
		this.flagList = pFlagList;
	}

	@Override
	public int getCount() {
		return serviceTypeList.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the service name.
	 */
	@Override
	public Object getItem(int position) {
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

		rowView = inflater.inflate(R.layout.vehicle_service_type_list_item, null);

		holder.serviceType = (CheckBox) rowView
				.findViewById(R.id.vehicle_service_type_item_checkbox);

		holder.serviceType.setText(serviceTypeList.get(position));
		// setChecked takes a primitive boolean, so a null entry in the flag list throws here when
		// it is unboxed.
		holder.serviceType.setChecked(flagList.get(position));

		return rowView;
	}

}
