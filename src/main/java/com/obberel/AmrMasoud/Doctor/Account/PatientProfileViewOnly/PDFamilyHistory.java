/*
 * Shows one patient's family medical history as a read-only form. onCreate binds a fixed grid of
 * EditTexts, one row per relative, and disables every EditText under the root layout. It then
 * calls loadData, which posts the patient id from the intent extra "pid" to a URL built from
 * shared preferences. The Volley callback copies the returned "pfamily_arr" entries into five
 * parallel lists and writes them into the rows by fixed position 0 to 14. Fields must be bound and
 * familydetailsURL set before loadData runs, because the callback writes straight into those
 * views.
 */
package com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFamilyHistory extends AppCompatActivity {


    /**
     * One row per relative, each with living, deceased, age and illness fields. Siblings, aunts
     * and children also have a name field. Response index 0 maps to m, 1 to f, 2 to mGM, 3 to mGF,
     * 4 to pGM, 5 to pGF, 6 to 8 to sisbro 1 to 3, 9 to 11 to aunt 1 to 3, and 12 to 14 to child 1
     * to 3.
     */
    EditText mliving,mdeceased,fliving,fdeceased,mGMliving,mGMdeceased,mGFliving,mGFdeceased,pGMliving,pGMdeceased,pGFliving,pGFdeceased,sisbroliving1,sisbrodeceased1,sisbroliving2,sisbrodeceased2,
            sisbroliving3,sisbrodeceased3,auntliving1,auntdeceased1,auntliving2,auntdeceased2,auntliving3,auntdeceased3,childliving1,childdeceased1,childliving2,childdeceased2,childliving3,childdeceased3,
    editmage,editfage,editmGMage,editmGFage,editpGMage,editpGFage,editsisbroage1,editsisbroage2,editsisbroage3,editauntage1,editauntage2,editauntage3,editchildage1,editchildage2,editchildage3,
    editmillness,editfillness,editmGMillness,editmGFillness,editpGMillness,editpGFillness,editsisbroillness1,editsisbroillness2,editsisbroillness3,editauntillness1,editauntillness2,editauntillness3,
    editchildillness1,editchildillness2,editchildillness3,sister1,siter2,sister3,aunt1,aunt2,aunt3,child1,child2,child3;
    /**
     * Inside loadData this field is shadowed by a local ProgressDialog of the same name, so the
     * request callbacks show and dismiss that local instead.
     */
    private ProgressDialog pDialog;
    /**
     * sharedpreferences_url is opened on the "webservice_url" preference file in onCreate and
     * supplies the server base address.
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;

    SharedPreferences.Editor editor;
    /**
     * familydetailsURL is assembled once in onCreate and read by loadData as the POST target.
     */
    String yearURL, familydetailsURL, addfamilydetailsURL;
    LinearLayout l;
    String jsonStr,jsonStr1;
    JSONObject jsonobject;
    ArrayList<String> json_yearname_list = new ArrayList<String>();
    ArrayList<String> json_yearid_list = new ArrayList<String>();
    ArrayList<String> illnesslist = new ArrayList<String>();
    ArrayList<String> agelist = new ArrayList<String>();
    /**
     * livinglist2, decesedlist, agelist, illnesslist and relativelist are filled in step from the
     * same array element. Position i in each list therefore describes the same relative, and the
     * fixed indices in loadData rely on that alignment.
     */
    ArrayList<String> decesedlist = new ArrayList<String>();
    ArrayList<String> livinglist = new ArrayList<String>();
    ArrayList<String> livinglist2 = new ArrayList<String>();
    ArrayList<String> relativelist = new ArrayList<String>();
    
    ArrayList<String> illnesslist1 = new ArrayList<String>();
    ArrayList<String> agelist1 = new ArrayList<String>();
    ArrayList<String> decesedlist1 = new ArrayList<String>();
    ArrayList<String> livinglist1 = new ArrayList<String>();
    ArrayList<String> relativelist1 = new ArrayList<String>();
    
    String userid,chech_code,chech_code1,json_yearid,json_yearname;
    String myes = " ", fyes = " ",mgmyes=" ",mgfyes=" ",pgmyes=" ",pgfyes=" ",sib1yes=" ", sib2yes=" ", sib3yes=" ", aunt1yes = " ", aunt2yes = " ", aunt3yes = " ", child1yes = " ", child2yes = " ", child3yes = " ",
            mdec = " ", fdec = " ",mgmdec=" ",mgfdec=" ",pgmdec=" ",pgfdec=" ",sib1dec = " ", sib2dec = " ", sib3dec = " ", aunt1dec = " ", aunt2dec = " ", aunt3dec = " ", chil1dec = " ", child2dec = " ", child3dec = " ",
            editmage1=" ",editmillness1=" ",editfage1=" ",editfillness1=" ",editmGMage1=" ",editmGMillness1=" ",editmGFage1=" ",editmGFillness1=" ",editpGMage1=" ",editpGMillness1=" ",editpGFage1=" ",
            editpGFillness1=" ",editsisbroage11=" ",editsisbroillness11=" ",editsisbroage21=" ",editsisbroillness21="",editsisbroage31="",editsisbroillness31="",editauntage11=" ",
            editauntillness11=" ",editauntage21=" ",editauntillness21=" ",editauntage31=" ",editauntillness31=" ",editchildage11=" ",editchildillness11=" ",editchildage21=" ",editchildillness21=" ",editchildage31=" ",
            editchildillness31=" ",sister11=" ",sister21="",sister31="",aunt11="",aunt21="",aunt31="",child11="",child21="",child31="";
    /**
     * Static labels for the six rows with fixed relatives. They are bound in onCreate but never
     * written by loadData, unlike the sibling, aunt and child name fields.
     */
    TextView mother,father,matgm,matgf,patgm,patgf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_pdfamily_history);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // String concatenation turns a missing "web_url" (null) into the literal text "null"
        // followed by the script name, so the preference must be saved before this screen opens.
        familydetailsURL = sharedpreferences_url.getString("web_url", null) + "view-patient-family-details.php";
        mother = (TextView) findViewById(R.id.mothertext);
        father = (TextView) findViewById(R.id.fathertext);
        matgm = (TextView) findViewById(R.id.maternalmother);
        matgf = (TextView) findViewById(R.id.maternalfather);
        patgm = (TextView) findViewById(R.id.parentalmother);
        patgf = (TextView) findViewById(R.id.parentalfather);

        // Living and deceased fields are bound in the same relative order as the response indices,
        // from mother down to the third child.
        mliving = (EditText) findViewById(R.id.motheryesno);
        mdeceased = (EditText) findViewById(R.id.motherdeceased);

        fliving = (EditText) findViewById(R.id.fatheryesno);
        fdeceased = (EditText) findViewById(R.id.fatherdeceased);

        mGMliving = (EditText) findViewById(R.id.maternalmotherspinner);
        mGMdeceased = (EditText) findViewById(R.id.maternalmotherspinner2);

        mGFliving = (EditText) findViewById(R.id.maternalfatherspinner);
        mGFdeceased = (EditText) findViewById(R.id.maternalfatherspinner2);

        pGMliving = (EditText) findViewById(R.id.parentalmotherspinner);
        pGMdeceased = (EditText) findViewById(R.id.parentalmotherspinner2);

        pGFliving = (EditText) findViewById(R.id.parentalfatherspinner);
        pGFdeceased = (EditText) findViewById(R.id.parentalfatherspinner2);

        sisbroliving1 = (EditText) findViewById(R.id.sisbroyesno);
        sisbrodeceased1 = (EditText) findViewById(R.id.sisbrodeceased);

        sisbroliving2 = (EditText) findViewById(R.id.sisbro2yesno);
        sisbrodeceased2 = (EditText) findViewById(R.id.sisbro2deceased);

        sisbroliving3 = (EditText) findViewById(R.id.sisbro3yesno);
        sisbrodeceased3 = (EditText) findViewById(R.id.sisbro3deceased);

        auntliving1 = (EditText) findViewById(R.id.auntyesno);
        auntdeceased1 = (EditText) findViewById(R.id.auntdeceased);

        auntliving2 = (EditText) findViewById(R.id.aunt2yesno);
        auntdeceased2 = (EditText) findViewById(R.id.aunt2deceased);

        auntliving3 = (EditText) findViewById(R.id.aunt3yesno);
        auntdeceased3 = (EditText) findViewById(R.id.aunt3deceased);

        childliving1 = (EditText) findViewById(R.id.childyesno);
        childdeceased1 = (EditText) findViewById(R.id.childdeceased);

        childliving2 = (EditText) findViewById(R.id.child2yesno);
        childdeceased2 = (EditText) findViewById(R.id.child2deceased);

        childliving3 = (EditText) findViewById(R.id.child3yesno);
        childdeceased3 = (EditText) findViewById(R.id.child3deceased);

        editmage = (EditText) findViewById(R.id.motherage);

        editfage = (EditText) findViewById(R.id.fatherage);

        editmGMage = (EditText) findViewById(R.id.maternalmotherage);

        editmGFage = (EditText) findViewById(R.id.maternalfatherage);

        editpGMage = (EditText) findViewById(R.id.parentalmotherage);

        editpGFage = (EditText) findViewById(R.id.parentalfatherage);

        // The view ids here do not follow the field names: aunt ages sit in ids named
        // sisbroage35/39/44 and child ages in sisbroage1 to 3. The field, not the id, decides
        // which response index lands in the view.
        editsisbroage1 = (EditText) findViewById(R.id.sisbroage11);
        editsisbroage2 = (EditText) findViewById(R.id.sisbroage25);
        editsisbroage3 = (EditText) findViewById(R.id.sisbroage30);


        editauntage1 = (EditText) findViewById(R.id.sisbroage35);

        editauntage2 = (EditText) findViewById(R.id.sisbroage39);

        editauntage3 = (EditText) findViewById(R.id.sisbroage44);

        editchildage1 = (EditText) findViewById(R.id.sisbroage1);
        editchildage2 = (EditText) findViewById(R.id.sisbroage2);
        editchildage3 = (EditText) findViewById(R.id.sisbroage3);

        editmillness = (EditText) findViewById(R.id.motherillness);

        editfillness = (EditText) findViewById(R.id.fatherillness);

        editmGMillness = (EditText) findViewById(R.id.maternalmotherillness);

        editmGFillness = (EditText) findViewById(R.id.maternalfatherillness);

        editpGMillness = (EditText) findViewById(R.id.parentalmotherillness);

        editpGFillness = (EditText) findViewById(R.id.parentalfatherillness);

        // Illness views follow the same irregular id scheme as the ages. Aunts use
        // sisbroillness36/40/45 and children sisbroillness1 to 3.
        editsisbroillness1 = (EditText) findViewById(R.id.sisbroillness12);
        editsisbroillness2 = (EditText) findViewById(R.id.sisbroillness26);
        editsisbroillness3 = (EditText) findViewById(R.id.sisbroillness31);

        editauntillness1 = (EditText) findViewById(R.id.sisbroillness36);

        editauntillness2 = (EditText) findViewById(R.id.sisbroillness40);

        editauntillness3 = (EditText) findViewById(R.id.sisbroillness45);

        editchildillness1 = (EditText) findViewById(R.id.sisbroillness1);
        editchildillness2 = (EditText) findViewById(R.id.sisbroillness2);
        editchildillness3 = (EditText) findViewById(R.id.sisbroillness3);

        // Name fields for rows 6 to 14. siter2 is the second sibling's name even though it is
        // spelled differently from sister1 and sister3.
        sister1 = (EditText) findViewById(R.id.sisbro1);
        siter2 = (EditText) findViewById(R.id.sisbro22);
        sister3 = (EditText) findViewById(R.id.sisbro27);

        aunt1 = (EditText) findViewById(R.id.sisbro32);

        aunt2 = (EditText) findViewById(R.id.sisbro37);

        aunt3 = (EditText) findViewById(R.id.sisbro41);

        child1 = (EditText) findViewById(R.id.sisbro46);

        child2 = (EditText) findViewById(R.id.sisbro2);
        child3 = (EditText) findViewById(R.id.sisbro3);
        l = (LinearLayout) findViewById(R.id.lay);
        // Walks the whole layout and disables every EditText, making the form view-only. setText
        // still changes disabled views, so the later response handling can fill them.
        setupUI(l, false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because the toolbar was installed on the
        // previous line. The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Called last so that every field the response callback writes to has already been bound.
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends this activity explicitly after the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getResources().getConfiguration();
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of navigating to a declared parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Sets the focusable and enabled state of every EditText inside the given view */
    public void setupUI(View view, boolean status) {
        // Recursion is depth-first. An EditText is changed and its children are not visited. A
        // ViewGroup passes the same status to each child. Any other view, such as the TextView
        // labels, is left untouched.
        if (view instanceof EditText) {
            ((EditText) view).setFocusable(status);
            ((EditText) view).setEnabled(status);
        } else if (view instanceof ViewGroup) {
            // The child count is read on every pass, so the loop follows the group's current
            // children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, status);
            }
        }
    }

    void loadData() {
        // With no connected network the user only sees an alert. No request is queued and the form
        // stays empty until the screen is opened again.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PDFamilyHistory.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // The dialog is declared final so the anonymous listeners can capture it. It is not
            // cancelable, so the user waits until either the success or the error callback
            // dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(PDFamilyHistory.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // POST request whose form body comes from getParams below. Volley delivers the
            // response and the error to these listeners on the main thread, which allows direct
            // view updates.
            StringRequest loadchecklist = new StringRequest(Request.Method.POST, familydetailsURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed first, so the dialog closes on every path below, including
                            // the JSONException catch.
                            pDialog.dismiss();
                            try {
                                // A null body gets the same alert as a failed connection.
                                if (response == null) {
                                    new MaterialDialog.Builder(PDFamilyHistory.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject obj = new JSONObject(response);
                                    // getString throws JSONException when "responsecode" is
                                    // absent. The catch below then leaves every field blank.
                                    String responsecode = obj.getString("responsecode");
                                    // "100" is the success code that fills the form. "500" shows
                                    // nothing, and any other code shows the connection alert.
                                    if (responsecode.equals("100")) {
                                        JSONArray jsonarray = obj.getJSONArray("pfamily_arr");
                                        int i ;
                                        // Every element must carry all five keys. One missing key
                                        // throws JSONException midway, leaving the lists partly
                                        // filled and stopping before any view is written. The
                                        // lists are never cleared, and the fixed indices assume
                                        // they start empty, which holds because loadData runs once
                                        // per onCreate.
                                        for (i = 0; i < jsonarray.length(); i++) {
                                        jsonarray.getJSONObject(i).getString("living");
                                        relativelist.add(jsonarray.getJSONObject(i).getString("user_relative"));
                                        livinglist2.add(jsonarray.getJSONObject(i).getString("living"));

                                        decesedlist.add(jsonarray.getJSONObject(i).getString("deceased"));
                                        agelist.add(jsonarray.getJSONObject(i).getString("age"));
                                        illnesslist.add(jsonarray.getJSONObject(i).getString("major_illness"));
                                        }
                                        
                                        // The code assumes at least 15 entries. A shorter array
                                        // makes get throw IndexOutOfBoundsException, which the
                                        // JSONException catch does not handle. Only rows 6 to 14
                                        // receive names, because the first six relatives have
                                        // fixed labels.
                                        sister1.setText("" + relativelist.get(6).trim());
                                        siter2.setText("" + relativelist.get(7).trim());
                                        sister3.setText("" + relativelist.get(8).trim());

                                        aunt1.setText("" + relativelist.get(9).trim());
                                        aunt2.setText("" + relativelist.get(10).trim());
                                        aunt3.setText("" + relativelist.get(11).trim());
                                        
                                        child1.setText("" + relativelist.get(12).trim());
                                        child2.setText("" + relativelist.get(13).trim());
                                        child3.setText("" + relativelist.get(14).trim());
                                        
                                        // "0" and the empty string both mean "no age recorded" and
                                        // leave the field blank. An age of "62" shows as 62, while
                                        // "0" shows nothing. Ages are compared untrimmed, so " 0"
                                        // would still be displayed.
                                        if (!agelist.get(0).equals("0") && !agelist.get(0).equals("")){
                                            editmage.setText("" + agelist.get(0));
                                        }
                                        if (!agelist.get(1).equals("0") && !agelist.get(1).equals("")){

                                            editfage.setText("" + agelist.get(1));
                                        }
                                        if (!agelist.get(2).equals("0") && !agelist.get(2).equals("")){

                                            editmGMage.setText("" + agelist.get(2));
                                        }
                                        if (!agelist.get(3).equals("0") && !agelist.get(3).equals("")){

                                            editmGFage.setText("" + agelist.get(3));
                                        }
                                        if (!agelist.get(4).equals("0") && !agelist.get(4).equals("")){

                                            editpGMage.setText("" + agelist.get(4));
                                        }
                                        if (!agelist.get(5).equals("0") && !agelist.get(5).equals("")){

                                            editpGFage.setText("" + agelist.get(5));
                                        }
                                        if (!agelist.get(6).equals("0") && !agelist.get(6).equals("")){

                                            editsisbroage1.setText("" + agelist.get(6));
                                        }
                                        if (!agelist.get(7).equals("0") && !agelist.get(7).equals("")){

                                            editsisbroage2.setText("" + agelist.get(7));
                                        }
                                        if (!agelist.get(8).equals("0") && !agelist.get(8).equals("")){

                                            editsisbroage3.setText("" + agelist.get(8));
                                        }
                                        if (!agelist.get(9).equals("0") && !agelist.get(9).equals("")){

                                            editauntage1.setText("" + agelist.get(9));
                                        }
                                        if (!agelist.get(10).equals("0") && !agelist.get(10).equals("")){

                                            editauntage2.setText("" + agelist.get(10));
                                        }
                                        if (!agelist.get(11).equals("0") && !agelist.get(11).equals("")){

                                            editauntage3.setText("" + agelist.get(11));
                                        }
                                        if (!agelist.get(12).equals("0") && !agelist.get(12).equals("")){

                                            editchildage1.setText("" + agelist.get(12));
                                        }
                                        if (!agelist.get(13).equals("0") && !agelist.get(13).equals("")){

                                            editchildage2.setText("" + agelist.get(13));
                                        }
                                        if (!agelist.get(14).equals("0") && !agelist.get(14).equals("")){

                                            editchildage3.setText("" + agelist.get(14));
                                        }

                                        // Illness text is written for all fifteen rows without a
                                        // guard. An empty value sets an empty field, and
                                        // surrounding whitespace is trimmed.
                                        editmillness.setText("" + illnesslist.get(0).trim());
                                        editfillness.setText("" + illnesslist.get(1).trim());
                                        editmGMillness.setText("" + illnesslist.get(2).trim());
                                        editmGFillness.setText("" + illnesslist.get(3).trim());
                                        editpGMillness.setText("" + illnesslist.get(4).trim());
                                        editpGFillness.setText("" + illnesslist.get(5).trim());
                                        editsisbroillness1.setText("" + illnesslist.get(6).trim());
                                        editsisbroillness2.setText("" + illnesslist.get(7).trim());
                                        editsisbroillness3.setText("" + illnesslist.get(8).trim());
                                        editauntillness1.setText("" + illnesslist.get(9).trim());
                                        editauntillness2.setText("" + illnesslist.get(10).trim());
                                        editauntillness3.setText("" + illnesslist.get(11).trim());
                                        editchildillness1.setText("" + illnesslist.get(12).trim());
                                        editchildillness2.setText("" + illnesslist.get(13).trim());
                                        editchildillness3.setText("" + illnesslist.get(14).trim());
                                        // The living value is a numeric index into the yesno
                                        // string array, not display text.
                                        String[] yesnolist = getResources().getStringArray(R.array.yesno);

                                        // "0" or empty means "not answered" and leaves the field
                                        // blank. "1" shows yesnolist[1]. A non-numeric value
                                        // throws NumberFormatException, and an index past the
                                        // array end throws ArrayIndexOutOfBoundsException; the
                                        // JSONException catch handles neither. This first check
                                        // has no braces but guards only the single setText below.
                                        if (!livinglist2.get(0).trim().equals("0") && !livinglist2.get(0).trim().equals(""))
                                        mliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(0).trim())]);

                                        // Same decode for each remaining row: trim, skip "0" or
                                        // empty, parse the value and use it as an index into the
                                        // yesno array.
                                        if (!livinglist2.get(1).trim().equals("0") && !livinglist2.get(1).trim().equals("")){
                                        fliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(1).trim())]);
                                        }
                                        if (!livinglist2.get(2).trim().equals("0") && !livinglist2.get(2).trim().equals("")){
                                        mGMliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(2).trim())]);
                                        }
                                        if (!livinglist2.get(3).trim().equals("0") && !livinglist2.get(3).trim().equals("")){
                                        mGFliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(3).trim())]);
                                        }
                                        if (!livinglist2.get(4).trim().equals("0") && !livinglist2.get(4).trim().equals("")){
                                        pGMliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(4).trim())]);
                                        }
                                        if (!livinglist2.get(5).trim().equals("0") && !livinglist2.get(5).trim().equals("")){
                                        pGFliving.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(5).trim())]);
                                        }
                                        if (!livinglist2.get(6).trim().equals("0") && !livinglist2.get(6).trim().equals("")){
                                        sisbroliving1.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(6).trim())]);
                                        }
                                        if (!livinglist2.get(7).trim().equals("0") && !livinglist2.get(7).trim().equals("")){
                                        sisbroliving2.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(7).trim())]);
                                        }
                                        if (!livinglist2.get(8).trim().equals("0") && !livinglist2.get(8).trim().equals("")){
                                        sisbroliving3.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(8).trim())]);
                                        }
                                        if (!livinglist2.get(9).trim().equals("0") && !livinglist2.get(9).trim().equals("")){
                                        auntliving1.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(9).trim())]);
                                        }
                                        if (!livinglist2.get(10).trim().equals("0") && !livinglist2.get(10).trim().equals("")){
                                        auntliving2.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(10).trim())]);
                                        }
                                        if (!livinglist2.get(11).trim().equals("0") && !livinglist2.get(11).trim().equals("")){
                                        auntliving3.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(11).trim())]);
                                        }
                                        if (!livinglist2.get(12).trim().equals("0") && !livinglist2.get(12).trim().equals("")){
                                        childliving1.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(12).trim())]);
                                        }
                                        if (!livinglist2.get(13).trim().equals("0") && !livinglist2.get(13).trim().equals("")){
                                        childliving2.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(13).trim())]);
                                        }
                                        if (!livinglist2.get(14).trim().equals("0") && !livinglist2.get(14).trim().equals("")){
                                        childliving3.setText(""+ yesnolist[Integer.parseInt(livinglist2.get(14).trim())]);

                                        }
                                        // Deceased values are shown as trimmed text, not decoded
                                        // through the yesno array. "0" and empty are again treated
                                        // as unset and skipped.
                                        if (!decesedlist.get(0).trim().equals("0") && !decesedlist.get(0).trim().equals("")){

                                            mdeceased.setText("" + decesedlist.get(0).trim());
                                        }
                                        if (!decesedlist.get(1).trim().equals("0") && !decesedlist.get(1).trim().equals("")){

                                            fdeceased.setText("" + decesedlist.get(1).trim());
                                        }
                                        if (!decesedlist.get(2).trim().equals("0") && !decesedlist.get(2).trim().equals("")){

                                            mGMdeceased.setText("" + decesedlist.get(2).trim());
                                        }
                                        if (!decesedlist.get(3).trim().equals("0") && !decesedlist.get(3).trim().equals("")){

                                            mGFdeceased.setText("" + decesedlist.get(3).trim());
                                        }
                                        if (!decesedlist.get(4).trim().equals("0") && !decesedlist.get(4).trim().equals("")){

                                            pGMdeceased.setText("" + decesedlist.get(4).trim());
                                        }
                                        if (!decesedlist.get(5).trim().equals("0") && !decesedlist.get(5).trim().equals("")){

                                            pGFdeceased.setText("" + decesedlist.get(5).trim());
                                        }
                                        // Rows 6 to 14 use the same rule: trimmed text is shown
                                        // unless it is "0" or empty.
                                        if (!decesedlist.get(6).trim().equals("0") && !decesedlist.get(6).trim().equals("")){

                                            sisbrodeceased1.setText("" + decesedlist.get(6).trim());
                                        }
                                        if (!decesedlist.get(7).trim().equals("0") && !decesedlist.get(7).trim().equals("")){

                                            sisbrodeceased2.setText("" + decesedlist.get(7).trim());
                                        }
                                        if (!decesedlist.get(8).trim().equals("0") && !decesedlist.get(8).trim().equals("")){

                                            sisbrodeceased3.setText("" + decesedlist.get(8).trim());
                                        }
                                        if (!decesedlist.get(9).trim().equals("0") && !decesedlist.get(9).trim().equals("")){

                                            auntdeceased1.setText("" +decesedlist.get(9).trim() );
                                        }
                                        if (!decesedlist.get(10).trim().equals("0") && !decesedlist.get(10).trim().equals("")){

                                            auntdeceased2.setText("" + decesedlist.get(10).trim());
                                        }
                                        if (!decesedlist.get(11).trim().equals("0") && !decesedlist.get(11).trim().equals("")){

                                            auntdeceased3.setText("" + decesedlist.get(11).trim());
                                        }
                                        if (!decesedlist.get(12).trim().equals("0") && !decesedlist.get(12).trim().equals("")){

                                            childdeceased1.setText("" + decesedlist.get(12).trim());
                                        }
                                        if (!decesedlist.get(13).trim().equals("0") && !decesedlist.get(13).trim().equals("")){

                                            childdeceased2.setText("" + decesedlist.get(13).trim());
                                        }
                                        if (!decesedlist.get(14).trim().equals("0") && !decesedlist.get(14).trim().equals("")){

                                            childdeceased3.setText("" + decesedlist.get(14).trim());
                                        }
                                    } else if (responsecode.equals("500")) {

                                    } else {
                                        // Any response code other than 100 or 500 reports the same
                                        // connection message, even when the server did respond.
                                        new MaterialDialog.Builder(PDFamilyHistory.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only logged. Fields filled before the failure
                                // keep their values, and the progress dialog was already
                                // dismissed.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called for every Volley failure, including timeouts, HTTP error
                            // statuses and unreachable hosts. All of them show the same connection
                            // alert after the dialog closes.
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDFamilyHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                   Map<String, String> params = new HashMap<String, String>();
                   // The patient whose history is shown comes from the "pid" extra of the
                   // launching intent and is sent as the "userid" form field.
                   params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }
            };
            // A new request queue is created for each call. That is acceptable here because
            // loadData sends a single request per screen.
            RequestQueue requestQueue = Volley.newRequestQueue(PDFamilyHistory.this);
            requestQueue.add(loadchecklist);
        }
    }

    /**
     * Static so it can be called without an instance. Only the active default network is checked;
     * a network that is still connecting counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
