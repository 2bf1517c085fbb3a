/*
 * Backs a list view with consultation records, where each row shows one record's booking date and
 * time, patient name and meeting method. The list passed to the constructor is held by reference,
 * so later changes to it show once the list view is told the data changed. Rows are reused through
 * convertView and inflated only when none is offered.
 */
package com.obberel.AmrMasoud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.model.DoctorConsultationClass;

import java.util.ArrayList;

public class DoctorConsultationAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<DoctorConsultationClass> objects;

    View view;
    DoctorConsultationClass p;

    public DoctorConsultationAdapter(Context context, ArrayList<DoctorConsultationClass> products) {
        ctx = context;
        objects = products;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.doctor_account_consultation_item, parent, false);
        }

        // Row position maps straight to a list index, and getItemId returns that same index, so
        // position 3 reads the fourth record.
        p = getOrder(position);
        ((TextView) view.findViewById(R.id.date)).setText(p.getBookingdatetime());
        ((TextView) view.findViewById(R.id.pName)).setText(p.getPatient_name());
        ((TextView) view.findViewById(R.id.ctype)).setText(p.getMeeting_method());
        return view;
    }

    DoctorConsultationClass getOrder(int position) {
        return ((DoctorConsultationClass) getItem(position));
    }
}
