/*
 * Fills each drawer row from an OptionList, reusing a recycled row view when the list hands one
 * in.
 */
package com.melvevik.reference.androidkotlin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer rows: the label on a round shape coloured by ColorGenerator.MATERIAL, then the title and
 * the count.
 */
public class OptionListAdapter extends ArrayAdapter<OptionList> {

    public OptionListAdapter(Context context, List<OptionList> list) {
        super(context, R.layout.drawer_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflated only when there is no recycled view; a reused row has every field overwritten
        // below, so nothing from its old item remains.
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(R.layout.drawer_row, parent, false);

        OptionList item = getItem(position);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // ColorGenerator.MATERIAL picks the colour from the label text alone.
        shape.setColor(ColorGenerator.MATERIAL.getColor(item.getLabel()));

        // The count is converted to text explicitly, since setText with an int would be taken as a
        // string resource id.
        TextView label = (TextView) row.findViewById(R.id.label);
        label.setText(item.getLabel());
        label.setBackground(shape);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.count)).setText(Integer.toString(item.getCount()));
        return row;
    }
}
