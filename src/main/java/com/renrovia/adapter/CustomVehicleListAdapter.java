/*
 * Renders vehicles as rows in one of two layouts: the profile layout with a delete icon once
 * setIsProfile(true) has been called, otherwise a plain vehicle row. Both layouts are filled the
 * same way, with the vDOP, type, make, model and vRegNum values of the VehicleItem at the
 * position. The flag is read on every getView, so setIsProfile must come before the list is first
 * drawn or be followed by a refresh.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovia.R;
import com.renrovia.model.VehicleItem;

import java.util.List;

public class CustomVehicleListAdapter extends BaseAdapter {

	public class Holder {

		TextView vdop;
		TextView vtype;
		TextView vmodel;
		TextView vmake;
		TextView vregnum;
		ImageView deleteButton;

	}

	private Context context;

	private List<VehicleItem> vehicletemList;
	
	/**
	 * Defaults to false, so rows use the plain layout until setIsProfile(true) is called.
	 */
	private boolean isProfile=false;
	
	private int vehicleId;
	
	public void setIsProfile(boolean isProfile){
		this.isProfile=isProfile;
	}

	public CustomVehicleListAdapter(Context context,
			List<VehicleItem> pVehicleItemList) {
		super();
		this.context = context;
		this.vehicletemList = pVehicleItemList;
	}

	@Override
	public int getCount() {
		return vehicletemList.size();
	}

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
		
		if(isProfile){
			rowView = inflater.inflate(R.layout.profile_vehicle_list_item, null);
			holder.deleteButton=(ImageView)rowView.findViewById(R.id.profile_item_delete_button);
			// The listener is attached to each inflated profile row and shows a long toast using
			// the application context.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(v.getContext().getApplicationContext(), "Clicked on Delete", Toast.LENGTH_LONG)
					.show();
					
				}
			});
		}else{
			rowView = inflater.inflate(R.layout.vehilce_list_item, null);
		}

		// These lookups run after either branch, so both layouts must define vdop, vtype, vmodel,
		// vmake and vregnum, or findViewById returns null and the setText calls below throw.
		holder.vdop = (TextView) rowView.findViewById(R.id.vdop);
		holder.vtype = (TextView) rowView.findViewById(R.id.vtype);
		holder.vmodel = (TextView) rowView.findViewById(R.id.vmodel);
		holder.vmake = (TextView) rowView.findViewById(R.id.vmake);
		holder.vregnum = (TextView) rowView.findViewById(R.id.vregnum);

		holder.vdop.setText(vehicletemList.get(position).getvDOP());
		holder.vtype.setText(vehicletemList.get(position).getvType());
		holder.vmake.setText(vehicletemList.get(position).getvMake());
		holder.vmodel.setText(vehicletemList.get(position).getvModel());
		holder.vregnum.setText(vehicletemList.get(position).getvRegNum());
		
		return rowView;
	}

}
