/*
 * Supplies a string array to a spinner using the platform's simple spinner layouts for both the
 * closed view and the drop-down rows. getDropDownView only delegates to ArrayAdapter.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

public class MySpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter {

    public MySpinnerAdapter(Context context, String[] listSite) {
        super(context, android.R.layout.simple_spinner_item, listSite);
        // Without this call, ArrayAdapter would draw the drop-down rows with the same layout as
        // the closed spinner.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }
}
