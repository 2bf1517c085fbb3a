/*
 * Builds the rows of a doctor list from six parallel string lists given by the find-doctor screen,
 * where index i in every list describes the same doctor and the id list sets the row count. Each
 * row shows name, specialty, city and district text plus a profile photo fetched with Glide. It
 * also reads a stored web service base URL to form two endpoint addresses kept in fields, and can
 * report the chosen UI language.
 */
package com.obberel.AmrMasoud.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Locale;

public class DoctorListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> docid,docname,docspec,doclang,doccity,docctry,docimg;
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    String doctorURL,doctorTimeURL;

    /**
     * The lists are held by reference, and each must have at least as many entries as docid, or
     * getView throws on the shorter one.
     */
    public DoctorListAdapter(FindDoctorActivity context, ArrayList<String> docid, ArrayList<String> docname, ArrayList<String> docspec, ArrayList<String> doccity, ArrayList<String> docctry, ArrayList<String> docimg) {
        this.context=context;
        this.docid=docid;
        this.docname=docname;
        this.docspec=docspec;
        this.doccity=doccity;
        this.docctry=docctry;
        this.docimg=docimg;
    }

    @Override
    public int getCount() {
        return docid.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        // Each call inflates a new row instead of reusing the one passed in, and that old view is
        // first detached from any parent it still has.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(context).inflate(R.layout.fragmentdoctor, null, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        sharedpreferences_url = context.getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        String imgurl = sharedpreferences_url.getString("web_url", null);

        doctorTimeURL=imgurl+"doctor-available-times.php";
        doctorURL=imgurl+"doctor-details.php";

        TextView name = (TextView) view.findViewById(R.id.name);
        TextView specialisation = (TextView) view.findViewById(R.id.specialisation);
        TextView city = (TextView) view.findViewById(R.id.cityy);
        TextView cntry = (TextView) view.findViewById(R.id.district);
        ImageView img = (ImageView) view.findViewById(R.id.profile_image);

        // A field keeps its layout text when the value is empty or the literal text "null"; any
        // other value replaces it.
        if (!docname.get(i).equals(null) && !docname.get(i).equals("") && !docname.get(i).equals("null")) {
            name.setText(docname.get(i));
        }

        if (!doccity.get(i).equals(null) && !doccity.get(i).equals("") && !doccity.get(i).equals("null")) {
            city.setText(doccity.get(i));
        }

        if (!docspec.get(i).equals(null) && !docspec.get(i).equals("") && !docspec.get(i).equals("null")) {
            specialisation.setText(docspec.get(i));
        }
        if (!docctry.get(i).equals(null) && !docctry.get(i).equals("") && !docctry.get(i).equals("null")) {
            cntry.setText(docctry.get(i));
        }

        // An empty image URL shows the bundled demo picture directly; any other URL goes to Glide,
        // which shows the same picture while loading and if loading fails.
        if (docimg.get(i).equals("")){
            img.setImageResource(R.drawable.demo_pic);
        }else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.demo_pic);
            requestOptions.error(R.drawable.demo_pic);

            Glide.with(context).setDefaultRequestOptions(requestOptions).load(docimg.get(i)).into(img);

        }
        return view;
    }

    /**
     * Returns the language saved under My_Lang in the settings preferences, falling back to the
     * device's default language code, for example "en", when nothing was saved.
     */
    public String getLocal() {
        String local = Locale.getDefault().getLanguage();
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String language = preferences.getString("My_Lang", local);
        return language;
    }

}
