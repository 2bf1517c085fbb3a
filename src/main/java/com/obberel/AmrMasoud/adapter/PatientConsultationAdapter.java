/*
 * Fills list rows for a patient's consultations from the same record type the doctor-side adapter
 * uses, inflating patient_account_consultation_item only when no recycled row is offered. Each row
 * takes the booking date and time, patient name and meeting method of the record at its position.
 * The list is held by reference and is not copied here.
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

public class PatientConsultationAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<DoctorConsultationClass> objects;

    View view;
    DoctorConsultationClass p;

    public PatientConsultationAdapter(Context context, ArrayList<DoctorConsultationClass> products) {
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
            view = lInflater.inflate(R.layout.patient_account_consultation_item, parent, false);
        }

        // Every text field is set on each call, so a recycled row never keeps values from the
        // record it showed before; position 0 maps to the first record.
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
