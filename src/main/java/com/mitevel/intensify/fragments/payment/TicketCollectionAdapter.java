/*
 * Feeds a spinner from a replaceable TicketCollection array, drawing a new TextView per row that
 * shows the collection's name, or its price to two decimals when the name is empty, and hides null
 * slots. Count, item and id read this array rather than the ArrayAdapter's own list, so clear and
 * add swap the array directly.
 */
package com.mitevel.intensify.fragments.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.model.hall.TicketCollection;

public class TicketCollectionAdapter extends ArrayAdapter<TicketCollection> {

	private Context context;
	/**
	 * Null after clear; add must run before the spinner next calls getCount, which reads its
	 * length.
	 */
	private TicketCollection[] values;

	public TicketCollectionAdapter(Context context, int textViewResourceId,TicketCollection[] values) {
		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount(){
		return values.length;
	}

	@Override
	public TicketCollection getItem(int position){
		return values[position];
	}

	@Override
	public long getItemId(int position){
		return position;
	}


	// This is for the "passive" state of the spinner

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		TextView label = new TextView(context);
		label.setTextColor(IntensifyApp.getInstance().getResources().getColor(R.color.default_text));
		label.setPadding(10, 10, 10, 10);

		// Unnamed collections are shown by their price
		if (values[position] != null) {
			if ("".equals(values[position].getName())) {
				// The price string is parsed and then formatted in the default locale, so "7.5"
				// shows as 7.50 or 7,50; a non-numeric price throws NumberFormatException.
				label.setText(String.format("%.2f", Float.parseFloat(values[position].getPrice())));
			} else {
				label.setText(values[position].getName());
			}
		} else {
			label.setVisibility(View.GONE);
		}

    	return label;
    }

  // This is for the opened drop-down list of the spinner

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {

		TextView label = new TextView(context);
		label.setTextColor(IntensifyApp.getInstance().getResources().getColor(R.color.default_text));
		label.setPadding(10, 20, 10, 20);
		if (values[position] != null) {
			// A null name throws NullPointerException here, whereas getView's "".equals check
			// sends it to the name branch.
			if (values[position].getName().equals("")) {
				label.setText(String.format("%.2f", Float.parseFloat(values[position].getPrice())));
			} else {
				label.setText(values[position].getName());
			}
		} else {
			label.setVisibility(View.GONE);
		}

		return label;
    }

    @Override
    public void clear() {
    	values = null;
    }

    /**
     * Replaces the whole array rather than appending to it, then notifies the spinner so it
     * redraws.
     */
    public void add(TicketCollection[] newValues){
    	values = newValues;
    	notifyDataSetChanged();
    }

    public TicketCollection[] getValues(){
    	return values;
    }

}
