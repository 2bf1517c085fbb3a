/*
 * Shows and edits a patient's family medical history in fifteen fixed slots: mother, father, two
 * maternal and two paternal grandparents, three siblings, three aunts and three children. Each
 * slot has a living choice, a deceased-year choice, an age and an illness. onCreate wires the
 * drawer and views, then getpatientfamilydata posts the stored user id. On responsecode "100" it
 * fills the form and calls getyear1, which loads the year list and restores each deceased spinner;
 * on "500" it calls getyear, which sets up the same spinners with no saved choices. Spinner
 * listeners keep string fields current, and the submit button gathers those fields and the typed
 * text into five parallel lists that addpatientfamilydata posts back. The drawer menu moves
 * between profile, consultation, booking and account screens and also handles exit and logout.
 */
package com.obberel.AmrMasoud.Patient.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also its own drawer listener, so onNavigationItemSelected receives taps from
 * navigationView. The form is filled in two steps. Text fields and living spinners are set
 * straight away in the family callback, and the deceased spinners are set later, when the year
 * callback runs. Both steps read the same server lists by slot index, so those lists must keep the
 * fifteen-slot order that submit uses.
 */
public class PatientProfileFamilyHistory extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Fixed labels for slots 0 to 5. On submit their displayed text is sent as the relative name
     * for those slots, so a change to the layout's label text also changes what is stored.
     */
    TextView father,mother,matgm,matgf,patgm,patgf;
    /**
     * One living spinner per slot, named in slot order. Each one gets the R.array.yesno adapter,
     * and its listener stores the selected position as digits in the matching *yes field, which
     * submit then sends.
     */
    Spinner mliving,fliving,mGMliving,mGFliving,pGMliving,pGFliving,sisbroliving1,sisbroliving2,sisbroliving3,
            auntliving1,auntliving2,auntliving3,childliving1,childliving2,childliving3;
    /**
     * One deceased spinner per slot. Each one shows json_yearname_list, and its listener stores
     * the selected item's text, not its position, in the matching *dec field. That text is what
     * getyear1 looks up again on the next load.
     */
    Spinner mdeceased,fdeceased,mGMdeceased,mGFdeceased,pGMdeceased,pGFdeceased,sisbrodeceased1,sisbrodeceased2,sisbrodeceased3,
            auntdeceased1,auntdeceased2,auntdeceased3,childdeceased1,childdeceased2,childdeceased3;
    /**
     * Age inputs for the fifteen slots. Submit sends their text as typed, with no numeric check.
     * The load leaves an input untouched when the saved age is "0" or empty.
     */
    EditText editmage,editfage,editmGMage,editmGFage,editpGMage,editpGFage,editsisbroage1,editsisbroage2,editsisbroage3,editauntage1,
            editauntage2,editauntage3,editchildage1,editchildage2,editchildage3;
    /**
     * Illness inputs for the fifteen slots. The load trims saved text before showing it, and
     * submit collapses ", " inside it before sending.
     */
    EditText editmillness,editfillness,editmGMillness,editmGFillness,editpGMillness,editpGFillness,editsisbroillness1,editsisbroillness2,editsisbroillness3,
            editauntillness1,editauntillness2,editauntillness3,editchildillness1,editchildillness2,editchildillness3;
    /**
     * Name inputs for slots 6 to 14, in this order: three siblings, three aunts, three children.
     * The field siter2 holds the second sibling.
     */
    EditText sister1,siter2,sister3,aunt1,aunt2,aunt3,child1,child2,child3;
    /**
     * Last value reported by each spinner listener, with one living value and one deceased value
     * per slot. Living values are positions as digits, for example "1" for the second yesno entry.
     * Deceased values are the chosen year-list text. Both start as " ", and submit sends that " "
     * for any spinner whose listener has never fired, for example when no adapter was attached
     * because a year request failed.
     */
    String myes=" ",fyes=" ",mgmyes=" ",mgfyes=" ",pgmyes=" ",pgfyes=" ",sib1yes=" ",sib2yes=" ",sib3yes=" ",aunt1yes=" ",
            aunt2yes=" ",aunt3yes=" ",child1yes=" ",child2yes=" ",child3yes=" ",mdec=" ",fdec=" ",mgmdec=" ",mgfdec=" ",pgmdec=" ",
            pgfdec=" ",sib1dec=" ",sib2dec=" ",sib3dec=" ",aunt1dec=" ",aunt2dec=" ",aunt3dec=" ",chil1dec=" ",
            child2dec=" ",child3dec=" ";
    /**
     * Snapshots of the typed text, taken again on each submit tap. The submit listener overwrites
     * every one of them before use, so the mix of " " and "" starting values never reaches the
     * server through submit.
     */
    String editmage1=" ",editmillness1=" ",editfage1=" ",editfillness1=" ",editmGMage1=" ",editmGMillness1=" ",
            editmGFage1=" ",editmGFillness1=" ", editpGMage1=" ",editpGMillness1=" ",editpGFage1=" ",editpGFillness1=" ",
            editsisbroage11=" ",editsisbroillness11=" ",editsisbroage21=" ",editsisbroillness21="",editsisbroage31="",
            editsisbroillness31="",editauntage11=" ",editauntillness11=" ",editauntage21=" ",editauntillness21=" ",
            editauntage31=" ",editauntillness31=" ",editchildage11=" ",editchildillness11=" ",editchildage21=" ",
            editchildillness21=" ",editchildage31=" ",editchildillness31=" ",sister11=" ",sister21="",sister31="",
            aunt11="",aunt21="",aunt31="",child11="",child21="",child31="";

    Button submit,button_back;
    /**
     * sharedpreferences is the "LOGINCHECK" store that holds the user id under "ID".
     * sharedpreferences_url is the "webservice_url" store, and its "web_url" value is the base of
     * every endpoint built in onCreate.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;

    /**
     * Editor on the LOGINCHECK store. The booking branch re-binds it and writes role and caller
     * keys through it. Logout clears the whole store through it before the login screen opens.
     */
    SharedPreferences.Editor editor;
    /**
     * Endpoint URLs, built once in onCreate by appending a script name to the stored base URL.
     * userid is the LOGINCHECK "ID" value. It is posted with the family load, the family save and
     * the logout token update, but not with the year requests.
     */
    String yearURL, familydetailsURL,addfamilydetailsURL,updatetoken,chech_code,chech_code1,userid;
    String json_yearname,json_yearid,jsonStr,jsonStr1;
    JSONObject jsonobject;
    /**
     * Progress dialog shared across one load. getpatientfamilydata creates and shows it, and
     * whichever callback ends that load dismisses it, including the callbacks in getyear and
     * getyear1. Those two methods expect the dialog to exist already. The save and logout requests
     * use their own local dialogs instead.
     */
    private ProgressDialog pDialog;
    /**
     * Parallel year lists. Index 0 is the localized first entry seeded in onCreate with id "0",
     * and each year request appends the returned names and ids after it, so equal indices always
     * pair a name with its id. Only the name list feeds the deceased spinners.
     */
    ArrayList<String> json_yearname_list = new ArrayList<>();
    ArrayList<String> json_yearid_list = new ArrayList<>();
    /**
     * Server data for the saved history, one entry per pfamily_arr element in server order.
     * relativelist holds names, livinglist2 holds living codes, decesedlist holds deceased text,
     * agelist holds ages and illnesslist holds illnesses. The form reads these lists by fixed
     * indices 0 to 14, so element n must describe slot n.
     */
    ArrayList<String> illnesslist = new ArrayList<>();
    ArrayList<String> agelist = new ArrayList<>();
    ArrayList<String> decesedlist = new ArrayList<>();
    ArrayList<String> livinglist=new ArrayList<>();
    ArrayList<String> livinglist2=new ArrayList<>();
    ArrayList<String> relativelist=new ArrayList<>();
    /**
     * Lists built on each submit tap in the fixed slot order and posted by addpatientfamilydata.
     * Each of them must hold exactly fifteen entries so that the server can pair entry n of every
     * list with the same relative.
     */
    ArrayList<String> illnesslist1 = new ArrayList<>();
    ArrayList<String> agelist1 = new ArrayList<>();
    ArrayList<String> decesedlist1 = new ArrayList<>();
    ArrayList<String> livinglist1=new ArrayList<>();
    ArrayList<String> relativelist1=new ArrayList<>();
    private DrawerLayout drawer;
    NavigationView navigationView;

    /**
     * Sets up the toolbar and drawer, resolves the endpoints and all form views, and seeds the
     * year list. It then queues the family load and attaches the submit listener. The seeding has
     * to happen before getpatientfamilydata runs, because both year requests append after that
     * first entry and expect it at position 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_family_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer so that tapping it opens
        // or closes the drawer. syncState sets the icon to match the drawer's current state right
        // after creation.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Marks this screen's own drawer item as checked, so the menu shows where the user is.
        // onStart repeats this every time the screen becomes visible again.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.family);
        // Base URL for all four endpoints. Each concatenation appends the script name directly,
        // with nothing in between, so the stored "web_url" value must already end with the path
        // separator for the resulting URLs to be valid.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        yearURL=sharedpreferences_url.getString("web_url",null)+"year-lifestyle.php";
        familydetailsURL=sharedpreferences_url.getString("web_url",null)+"view-patient-family-details.php";
        addfamilydetailsURL=sharedpreferences_url.getString("web_url",null)+"add-patient-family-details.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        button_back=(Button)findViewById(R.id.btn);
        submit=(Button)findViewById(R.id.continue_button);

        mother=(TextView)findViewById(R.id.mothertext);
        father=(TextView)findViewById(R.id.fathertext);
        matgm=(TextView)findViewById(R.id.maternalmother);
        matgf=(TextView)findViewById(R.id.maternalfather);
        patgm=(TextView)findViewById(R.id.parentalmother);
        patgf=(TextView)findViewById(R.id.parentalfather);

        mliving=(Spinner)findViewById(R.id.motheryesno);
        mdeceased=(Spinner)findViewById(R.id.motherdeceased);
        fliving=(Spinner)findViewById(R.id.fatheryesno);
        fdeceased=(Spinner)findViewById(R.id.fatherdeceased);
        mGMliving=(Spinner)findViewById(R.id.maternalmotherspinner);
        mGMdeceased=(Spinner)findViewById(R.id.maternalmotherspinner2);
        mGFliving=(Spinner)findViewById(R.id.maternalfatherspinner);
        mGFdeceased=(Spinner)findViewById(R.id.maternalfatherspinner2);
        pGMliving=(Spinner)findViewById(R.id.parentalmotherspinner);
        pGMdeceased=(Spinner)findViewById(R.id.parentalmotherspinner2);
        pGFliving=(Spinner)findViewById(R.id.parentalfatherspinner);
        pGFdeceased=(Spinner)findViewById(R.id.parentalfatherspinner2);
        sisbroliving1=(Spinner)findViewById(R.id.sisbroyesno);
        sisbrodeceased1=(Spinner)findViewById(R.id.sisbrodeceased);
        sisbroliving2=(Spinner)findViewById(R.id.sisbro2yesno);
        sisbrodeceased2=(Spinner)findViewById(R.id.sisbro2deceased);
        sisbroliving3=(Spinner)findViewById(R.id.sisbro3yesno);
        sisbrodeceased3=(Spinner)findViewById(R.id.sisbro3deceased);
        auntliving1=(Spinner)findViewById(R.id.auntyesno);
        auntdeceased1=(Spinner)findViewById(R.id.auntdeceased);
        auntliving2=(Spinner)findViewById(R.id.aunt2yesno);
        auntdeceased2=(Spinner)findViewById(R.id.aunt2deceased);
        auntliving3=(Spinner)findViewById(R.id.aunt3yesno);
        auntdeceased3=(Spinner)findViewById(R.id.aunt3deceased);
        childliving1=(Spinner)findViewById(R.id.childyesno);
        childdeceased1=(Spinner)findViewById(R.id.childdeceased);
        childliving2=(Spinner)findViewById(R.id.child2yesno);
        childdeceased2=(Spinner)findViewById(R.id.child2deceased);
        childliving3=(Spinner)findViewById(R.id.child3yesno);
        childdeceased3=(Spinner)findViewById(R.id.child3deceased);

        editmage=(EditText)findViewById(R.id.motherage);
        editfage=(EditText)findViewById(R.id.fatherage);
        editmGMage=(EditText)findViewById(R.id.maternalmotherage);
        editmGFage=(EditText)findViewById(R.id.maternalfatherage);
        editpGMage=(EditText)findViewById(R.id.parentalmotherage);
        editpGFage=(EditText)findViewById(R.id.parentalfatherage);
        editsisbroage1=(EditText)findViewById(R.id.sisbroage11);
        editsisbroage2=(EditText)findViewById(R.id.sisbroage25);
        editsisbroage3=(EditText)findViewById(R.id.sisbroage30);
        // The aunt age inputs use layout ids sisbroage35, sisbroage39 and sisbroage44, and the
        // child age inputs use sisbroage1 to sisbroage3. The illness and name inputs below follow
        // the same pattern, so an id name does not tell which slot it fills.
        editauntage1=(EditText)findViewById(R.id.sisbroage35);
        editauntage2=(EditText)findViewById(R.id.sisbroage39);
        editauntage3=(EditText)findViewById(R.id.sisbroage44);
        editchildage1=(EditText)findViewById(R.id.sisbroage1);
        editchildage2=(EditText)findViewById(R.id.sisbroage2);
        editchildage3=(EditText)findViewById(R.id.sisbroage3);

        editmillness=(EditText)findViewById(R.id.motherillness);
        editfillness=(EditText)findViewById(R.id.fatherillness);
        editmGMillness=(EditText)findViewById(R.id.maternalmotherillness);
        editmGFillness=(EditText)findViewById(R.id.maternalfatherillness);
        editpGMillness=(EditText)findViewById(R.id.parentalmotherillness);
        editpGFillness=(EditText)findViewById(R.id.parentalfatherillness);
        editsisbroillness1=(EditText)findViewById(R.id.sisbroillness12);
        editsisbroillness2=(EditText)findViewById(R.id.sisbroillness26);
        editsisbroillness3=(EditText)findViewById(R.id.sisbroillness31);
        editauntillness1=(EditText)findViewById(R.id.sisbroillness36);
        editauntillness2=(EditText)findViewById(R.id.sisbroillness40);
        editauntillness3=(EditText)findViewById(R.id.sisbroillness45);
        editchildillness1=(EditText)findViewById(R.id.sisbroillness1);
        editchildillness2=(EditText)findViewById(R.id.sisbroillness2);
        editchildillness3=(EditText)findViewById(R.id.sisbroillness3);

        sister1=(EditText)findViewById(R.id.sisbro1);
        siter2=(EditText)findViewById(R.id.sisbro22);
        sister3=(EditText)findViewById(R.id.sisbro27);
        aunt1=(EditText)findViewById(R.id.sisbro32);
        aunt2=(EditText)findViewById(R.id.sisbro37);
        aunt3=(EditText)findViewById(R.id.sisbro41);
        child1=(EditText)findViewById(R.id.sisbro46);
        child2=(EditText)findViewById(R.id.sisbro2);
        child3=(EditText)findViewById(R.id.sisbro3);

        // The logged-in user's id from LOGINCHECK. It is read once here, so every request in this
        // activity posts the value that was stored when the activity was created.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid=sharedpreferences.getString("ID", null);

        // The back button opens the lifestyle screen on top of this one without finishing it.
        // System back from that screen therefore returns here with the form as it was left.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(PatientProfileFamilyHistory.this, PatientProfileLifeStyle.class);
                startActivity(ii);
            }
        });

        // Seeds the year list with one localized first entry and id "0", unless any of the three
        // language variants is already present. getLocal chooses the variant; for example, a
        // stored "fr" gives the French word and an unknown code gives "Select". The year requests
        // only append, so this entry stays at position 0 in every deceased spinner and is what a
        // spinner shows when no saved year matches.
        if (!json_yearname_list.contains("أختر") && !json_yearname_list.contains("sélect") && !json_yearname_list.contains("Select")) {
            if (getLocal().equals("ar")) {
                json_yearname_list.add("أختر");
            } else if (getLocal().equals("fr")) {
                json_yearname_list.add("sélect");
            } else {
                json_yearname_list.add("Select");
            }
            json_yearid_list.add("0");
        }
        livinglist.add("Select");
        livinglist.add("Yes");
        livinglist.add("No");
        // Starts the load. The form and spinners are filled only from its callbacks, so until the
        // reply arrives the views show their layout defaults behind the non-cancelable progress
        // dialog.
        getpatientfamilydata();
        // Gathers the current form state into the five *1 lists and posts them. Living and
        // deceased values come from fields that the spinner listeners keep current, while names,
        // ages and illnesses are read from the inputs at the moment of the tap.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every list follows the same order: mother, father, maternal grandparents,
                // paternal grandparents, three siblings, three aunts, three children.
                relativelist1 = new ArrayList<>();
                // Every tap starts from new lists, so a second tap after a failed post again sends
                // fifteen entries per list rather than thirty.
                livinglist1 = new ArrayList<>();
                decesedlist1 = new ArrayList<>();
                illnesslist1 = new ArrayList<>();
                agelist1 = new ArrayList<>();
                // Name snapshots for slots 6 to 14. The names for slots 0 to 5 come from the fixed
                // labels instead.
                sister11=sister1.getText().toString();
                sister21=siter2.getText().toString();
                sister31=sister3.getText().toString();
                aunt11=aunt1.getText().toString();
                aunt21=aunt2.getText().toString();
                aunt31=aunt3.getText().toString();
                child11=child1.getText().toString();
                child21=child2.getText().toString();
                child31=child3.getText().toString();
                // Slots 0 to 5 take the label text currently on screen, so the stored name for
                // those slots follows whatever the layout shows in the active app language.
                relativelist1.add(mother.getText().toString());
                relativelist1.add(father.getText().toString());
                relativelist1.add(matgm.getText().toString());
                relativelist1.add(matgf.getText().toString());
                relativelist1.add(patgm.getText().toString());
                relativelist1.add(patgf.getText().toString());
                relativelist1.add(sister11);
                relativelist1.add(sister21);
                relativelist1.add(sister31);
                relativelist1.add(aunt11);
                relativelist1.add(aunt21);
                relativelist1.add(aunt31);
                relativelist1.add(child11);
                relativelist1.add(child21);
                relativelist1.add(child31);

                // Living codes are spinner positions as digits; for example, choosing the third
                // yesno entry sends "2". getpatientfamilydata later parses this same value back
                // into a spinner position, so the code round-trips only while the yesno array
                // keeps its order.
                livinglist1.add(myes);
                livinglist1.add(fyes);
                livinglist1.add(mgmyes);
                livinglist1.add(mgfyes);
                livinglist1.add(pgmyes);
                livinglist1.add(pgfyes);
                livinglist1.add(sib1yes);
                livinglist1.add(sib2yes);
                livinglist1.add(sib3yes);
                livinglist1.add(aunt1yes);
                livinglist1.add(aunt2yes);
                livinglist1.add(aunt3yes);
                livinglist1.add(child1yes);
                livinglist1.add(child2yes);
                livinglist1.add(child3yes);

                // Deceased values are the chosen year-list text. On the next load getyear1 finds
                // that text in the year list to restore the position, so the text must still match
                // a name returned by the year request.
                decesedlist1.add(mdec);
                decesedlist1.add(fdec);
                decesedlist1.add(mgmdec);
                decesedlist1.add(mgfdec);
                decesedlist1.add(pgmdec);
                decesedlist1.add(pgfdec);
                decesedlist1.add(sib1dec);
                decesedlist1.add(sib2dec);
                decesedlist1.add(sib3dec);
                decesedlist1.add(aunt1dec);
                decesedlist1.add(aunt2dec);
                decesedlist1.add(aunt3dec);
                decesedlist1.add(chil1dec);
                decesedlist1.add(child2dec);
                decesedlist1.add(child3dec);

                // Illness snapshots. They are not trimmed here; the load trims them only before
                // showing them again.
                editmillness1=editmillness.getText().toString();
                editfillness1=editfillness.getText().toString();
                editmGMillness1=editmGMillness.getText().toString();
                editmGFillness1=editmGFillness.getText().toString();
                editpGMillness1=editpGMillness.getText().toString();
                editpGFillness1=editpGFillness.getText().toString();
                editsisbroillness11=editsisbroillness1.getText().toString();
                editsisbroillness21=editsisbroillness2.getText().toString();
                editsisbroillness31=editsisbroillness3.getText().toString();
                editauntillness11=editauntillness1.getText().toString();
                editauntillness21=editauntillness2.getText().toString();
                editauntillness31=editauntillness3.getText().toString();
                editchildillness11=editchildillness1.getText().toString();
                editchildillness21=editchildillness2.getText().toString();
                editchildillness31=editchildillness3.getText().toString();

                illnesslist1.add(editmillness1);
                illnesslist1.add(editfillness1);
                illnesslist1.add(editmGMillness1);
                illnesslist1.add(editmGFillness1);
                illnesslist1.add(editpGMillness1);
                illnesslist1.add(editpGFillness1);
                illnesslist1.add(editsisbroillness11);
                illnesslist1.add(editsisbroillness21);
                illnesslist1.add(editsisbroillness31);
                illnesslist1.add(editauntillness11);
                illnesslist1.add(editauntillness21);
                illnesslist1.add(editauntillness31);
                illnesslist1.add(editchildillness11);
                illnesslist1.add(editchildillness21);
                illnesslist1.add(editchildillness31);

                // Age snapshots, taken exactly as typed, with no check that the text is a number.
                editmage1=editmage.getText().toString();
                editfage1=editfage.getText().toString();
                editmGMage1=editmGMage.getText().toString();
                editmGFage1=editmGFage.getText().toString();
                editpGMage1=editpGMage.getText().toString();
                editpGFage1=editpGFage.getText().toString();
                editsisbroage11=editsisbroage1.getText().toString();
                editsisbroage21=editsisbroage2.getText().toString();
                editsisbroage31=editsisbroage3.getText().toString();
                editauntage11=editauntage1.getText().toString();
                editauntage21=editauntage2.getText().toString();
                editauntage31=editauntage3.getText().toString();
                editchildage11=editchildage1.getText().toString();
                editchildage21=editchildage2.getText().toString();
                editchildage31=editchildage3.getText().toString();

                agelist1.add(editmage1);
                agelist1.add(editfage1);
                agelist1.add(editmGMage1);
                agelist1.add(editmGFage1);
                agelist1.add(editpGMage1);
                agelist1.add(editpGFage1);
                agelist1.add(editsisbroage11);
                agelist1.add(editsisbroage21);
                agelist1.add(editsisbroage31);
                agelist1.add(editauntage11);
                agelist1.add(editauntage21);
                agelist1.add(editauntage31);
                agelist1.add(editchildage11);
                agelist1.add(editchildage21);
                agelist1.add(editchildage31);

                // The lists are sent joined by ", ", so a ", " typed inside a name or illness is
                // sent as "," and does not read as the next relative's entry.
                for (ArrayList<String> typed : Arrays.asList(relativelist1, illnesslist1)) {
                    for (int i = 0; i < typed.size(); i++) {
                        // For example, "Flu, cough" becomes "Flu,cough" and "a,   b" becomes
                        // "a,b", because ", +" matches a comma followed by a run of one or more
                        // spaces. "a ,b" is left as it is, because there the space comes before
                        // the comma.
                        typed.set(i, typed.get(i).replaceAll(", +", ","));
                    }
                }

                // Posts the five lists built above. This screen closes only when the server
                // answers with responsecode "100"; every other outcome leaves the form open with
                // the typed values still in place.
                addpatientfamilydata();
            }
        });


    }

    /**
     * Back first closes an open drawer. Otherwise it finishes this activity directly, so the form
     * is left without any save.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }
    /**
     * Handles drawer taps. Returning true lets NavigationView show the tapped item as checked.
     * That is why the cancel buttons of the exit and logout dialogs, and onStart, set the family
     * item checked again. The family item's own branch is empty, so tapping it only closes the
     * drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // CLEAR_TOP brings an existing welcome screen in this task to the front and closes the
        // activities above it, including this one when it sits above. This branch does not call
        // finish itself.
        if (id == R.id.home) {
            Intent ii = new Intent(PatientProfileFamilyHistory.this, PatientWelcomeNavigationActivity.class);
            ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ii);
        } else if (id == R.id.contact) {
            // Each profile and account destination is started and this screen is finished, so back
            // from the destination does not return to this form.
            startActivity(new Intent(this, PatientProfileContactInformation.class));
            finish();
        } else if (id == R.id.medical) {
            startActivity(new Intent(this, PatientProfileMedicalHistory.class));
            finish();
        } else if (id == R.id.life) {
            startActivity(new Intent(this, PatientProfileLifeStyle.class));
            finish();
        } else if (id == R.id.family) {
        } else if (id == R.id.insurance) {
            startActivity(new Intent(this, PatientProfileHealthInsurance.class));
            finish();
        } else if (id == R.id.fut_app) {
            startActivity(new Intent(this, PatientFutureConsultations.class));
            finish();
        } else if (id == R.id.pre_app) {
            startActivity(new Intent(this, PatientPreviousConsultations.class));
            finish();
        } else if (id == R.id.book) {
            // Booking re-binds editor to LOGINCHECK and stores role "2" and callfrom "dashboard"
            // there. Each apply call writes in the background. The doctor search then starts and
            // this screen finishes.
            sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "dashboard").apply();
            startActivity(new Intent(this, FindDoctorActivity.class));
            finish();

        } else if (id == R.id.chpass) {
            startActivity(new Intent(this, ChangePassword.class));
            finish();
        } else if (id == R.id.exit) {
            // Exit asks for confirmation in a non-cancelable dialog, so only the yes and no
            // buttons can close it.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes brings up the home screen as a new task and finishes this
                            // activity. Nothing else in the app is stopped or cleared here.
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No checks the family item again, undoing the check that
                            // NavigationView gave to the exit item when it was tapped.
                            navigationView.setCheckedItem(R.id.family);
                        }
                    })
                    .show();
        } else if (id == R.id.logout) {
            // Logout is confirmed in a non-cancelable dialog. Local state is cleared only after
            // the token update request succeeds.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // With no connection only an alert is shown; the user stays logged in
                            // and LOGINCHECK is untouched.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                final ProgressDialog pDialog1;
                                pDialog1 = new ProgressDialog(PatientProfileFamilyHistory.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();

                                // Posts the user id to the update-token endpoint. pDialog1 is
                                // local, so it never touches the shared pDialog that a family load
                                // may still be showing.
                                StringRequest sr = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        pDialog1.dismiss();
                                        try {
                                            if (response == null) {
                                                pDialog1.dismiss();
                                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                JSONObject jo1 = new JSONObject(response);
                                                String chech_code1 = jo1.getString("responsecode");

                                                if (chech_code1.equals("100")) {
                                                    // On "100" the LOGINCHECK store is emptied with
                                                    // commit, which writes before it returns. The login
                                                    // screen started next therefore already reads a
                                                    // cleared store.
                                                    if (!editor.equals(null)) {
                                                        if (!editor.equals(" ")) {
                                                            editor.clear().commit();
                                                        }
                                                    }

                                                    // Stops the six messaging and call services by
                                                    // class, so none of them keeps running after logout.
                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                    // NEW_TASK together with CLEAR_TASK starts the login
                                                    // screen in a cleared task, so back from login
                                                    // cannot return to this screen or to any earlier
                                                    // screen of that task.
                                                    Intent startMain = new Intent(PatientProfileFamilyHistory.this, LoginActivity.class);
                                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(startMain);
                                                    finish();

                                                } else if (chech_code1.equals("500")) {

                                                    // "500" and any other code show the connectivity
                                                    // alert and leave the user logged in. A reply that
                                                    // is not JSON is only logged, and the dialog is
                                                    // already gone by then.
                                                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network or server error the dialog is dismissed and
                                        // the alert is shown; nothing local is cleared.
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }
                                }) {

                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> MyData = new HashMap<>();
                                        // The token parameter is sent as the literal "no",
                                        // together with the user id.
                                        MyData.put("userid", userid);
                                        MyData.put("token", "no");
                                        return MyData;
                                    }
                                };
                                RequestQueue MyRequestQueue = Volley.newRequestQueue(PatientProfileFamilyHistory.this);
                                MyRequestQueue.add(sr);
                            }

                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigationView.setCheckedItem(R.id.family);
                        }
                    })
                    .show();
        }
        // Closes the drawer after every item, including the items that finish this activity and
        // the items that only open a dialog.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Re-checks the family item each time the screen becomes visible, for example after returning
     * from a destination that did not finish this screen but left its own item checked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.family);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * network, or one that is still connecting, returns false.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Fallback year load, used when the family request answers "500". It fetches the year list and
     * attaches adapters and listeners to all thirty spinners without restoring any saved choice.
     * It dismisses the shared pDialog, so it must run after getpatientfamilydata has created and
     * shown that dialog.
     */
    void getyear() {
        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Posts to the year endpoint. The success listener below builds all the spinner
            // wiring, so until it runs no spinner on the form has an adapter.
            StringRequest sr = new StringRequest(Request.Method.POST, yearURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Ends the dialog that getpatientfamilydata showed. The dialog stays up across
                    // both the family request and this year request.
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject jo1 = new JSONObject(response);
                            String chech_code = jo1.getString("responsecode");
                            if (chech_code.equals("100")) {
                                // Appends every returned id and name pair after the seeded first
                                // entry and keeps the two lists index-aligned. For example, a
                                // reply with two years leaves three entries in each list.
                                JSONArray jArray2 = jo1.getJSONArray("years");
                                for (int i1 = 0; i1 < jArray2.length(); i1++) {
                                    JSONObject jObject4 = jArray2.getJSONObject(i1);

                                    json_yearid = jObject4.getString("id");
                                    json_yearname = jObject4.getString("name");
                                    json_yearname_list.add(json_yearname);
                                    json_yearid_list.add(json_yearid);
                                }
                                // onCreate seeded one entry, so this check passes even when the
                                // reply's years array is empty. The deceased spinners then offer
                                // only that first entry.
                                if (json_yearname_list.size() != 0) {
                                    // One yesno adapter is shared by all fifteen living spinners.
                                    // Each listener records only the position, so the order of the
                                    // yesno array decides what every stored code means.
                                    final ArrayAdapter<String> yesnolist = new ArrayAdapter<String>(PatientProfileFamilyHistory.this,
                                            android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.yesno));
                                    mliving.setAdapter(yesnolist);
                                    mliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            // Stores the position as digits; for example,
                                            // selecting the first entry stores "0". The same
                                            // pattern repeats for each living spinner below, each
                                            // writing its own slot's field.
                                            myes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    fliving.setAdapter(yesnolist);
                                    fliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            fyes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    mGMliving.setAdapter(yesnolist);
                                    mGMliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            mgmyes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    mGFliving.setAdapter(yesnolist);
                                    mGFliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            mgfyes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    pGMliving.setAdapter(yesnolist);
                                    pGMliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            pgmyes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    pGFliving.setAdapter(yesnolist);
                                    pGFliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            pgfyes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Sibling slots 6 to 8 get the same living wiring, writing
                                    // sib1yes, sib2yes and sib3yes.
                                    sisbroliving1.setAdapter(yesnolist);
                                    sisbroliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib1yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    sisbroliving2.setAdapter(yesnolist);
                                    sisbroliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib2yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    sisbroliving3.setAdapter(yesnolist);
                                    sisbroliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib3yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Aunt slots 9 to 11, writing aunt1yes, aunt2yes and aunt3yes.
                                    auntliving1.setAdapter(yesnolist);
                                    auntliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt1yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    auntliving2.setAdapter(yesnolist);
                                    auntliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt2yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    auntliving3.setAdapter(yesnolist);
                                    auntliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt3yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Child slots 12 to 14, writing child1yes, child2yes and
                                    // child3yes.
                                    childliving1.setAdapter(yesnolist);
                                    childliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            child1yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    childliving2.setAdapter(yesnolist);
                                    childliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            child2yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    childliving3.setAdapter(yesnolist);
                                    childliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            child3yes=""+i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });




                                    // All fifteen deceased spinners share one adapter over
                                    // json_yearname_list. No position is preselected here, so each
                                    // spinner starts at the seeded first entry.
                                    ArrayAdapter<String> Adapter = new ArrayAdapter<String>(PatientProfileFamilyHistory.this, android.R.layout.simple_dropdown_item_1line, json_yearname_list);
                                    mdeceased.setAdapter(Adapter);
                                    mdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            // Stores the displayed year text. The listener
                                            // receives the position i but ignores it and uses the
                                            // selected item's string instead, which keeps the
                                            // format that getyear1 expects on the next load.
                                            mdec=mdeceased.getSelectedItem().toString();

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    fdeceased.setAdapter(Adapter);
                                    fdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            fdec=fdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    mGMdeceased.setAdapter(Adapter);
                                    mGMdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            mgmdec=mGMdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    mGFdeceased.setAdapter(Adapter);
                                    mGFdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            mgfdec=mGFdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    pGMdeceased.setAdapter(Adapter);
                                    pGMdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            pgmdec=pGMdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    pGFdeceased.setAdapter(Adapter);
                                    pGFdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            pgfdec=pGFdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Sibling deceased slots 6 to 8, writing sib1dec, sib2dec and
                                    // sib3dec.
                                    sisbrodeceased1.setAdapter(Adapter);
                                    sisbrodeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib1dec=sisbrodeceased1.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    sisbrodeceased2.setAdapter(Adapter);
                                    sisbrodeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib2dec=sisbrodeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    sisbrodeceased3.setAdapter(Adapter);
                                    sisbrodeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            sib3dec=sisbrodeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Aunt deceased slots 9 to 11, writing aunt1dec, aunt2dec and
                                    // aunt3dec.
                                    auntdeceased1.setAdapter(Adapter);
                                    auntdeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt1dec=auntdeceased1.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    auntdeceased2.setAdapter(Adapter);
                                    auntdeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt2dec=auntdeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    auntdeceased3.setAdapter(Adapter);
                                    auntdeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            aunt3dec=auntdeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    // Child deceased slots 12 to 14. The first child writes the
                                    // field spelled chil1dec, which is the one submit reads.
                                    childdeceased1.setAdapter(Adapter);
                                    childdeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            chil1dec=childdeceased1.getSelectedItem().toString();

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    childdeceased2.setAdapter(Adapter);
                                    childdeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            child2dec=childdeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                    childdeceased3.setAdapter(Adapter);
                                    childdeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                            child3dec=childdeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();

                                        }

                                    });
                                }
                            } else if (chech_code.equals("500")) {

                            } else {
                                // Any code other than "100" or "500" shows the connectivity alert.
                                // "500" shows nothing, and the spinners are left without adapters.
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        // JSON errors are only logged; the dialog was already dismissed at the top
                        // of onResponse.
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error dismisses the dialog and shows the alert. The
                    // spinners keep no adapter, so their fields stay " " on submit.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {

                // The year request posts year "1900" and one extra pair whose key and value are
                // both empty. getyear1 sends the same body.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("year", "1900");
                    MyData.put("", "");
                    return MyData;
                }
            };
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
            MyRequestQueue.add(sr);
        }
    }

    /**
     * Loads the saved history for userid and fills the form. It shows the non-cancelable pDialog
     * first. The "100" path hands the dialog over to getyear1 and the "500" path to getyear, and
     * each of those dismisses it when its year reply arrives. Other codes, JSON errors and network
     * errors dismiss it here.
     */
    void getpatientfamilydata(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Created here and kept in the field so that the year callbacks, which run later, can
            // dismiss the same dialog.
            pDialog = new ProgressDialog(PatientProfileFamilyHistory.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            // Posts only the user id. The listener below receives the reply on the main thread, so
            // it can update the views directly.
            StringRequest sr = new StringRequest(Request.Method.POST, familydetailsURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {

                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject jo1 = new JSONObject(response);
                            String chech_code = jo1.getString("responsecode");
                            // Success path. pfamily_arr must hold at least fifteen elements in
                            // submit slot order, because everything below reads indices 0 to 14
                            // directly from the lists filled in the loop.
                            if (chech_code.equals("100")){
                                JSONArray jArray2 = jo1.getJSONArray("pfamily_arr");

                                // Copies each element's five fields into the parallel server
                                // lists, in array order. The lists are only appended to, so they
                                // hold one entry per element of this reply.
                                for (int i1 = 0; i1 < jArray2.length(); i1++) {
                                    JSONObject jObject3 = jArray2.getJSONObject(i1);
                                    String age = jArray2.getJSONObject(i1).getString("living");
                                    relativelist.add(jArray2.getJSONObject(i1).getString("user_relative"));
                                    livinglist2.add(jArray2.getJSONObject(i1).getString("living"));
                                    decesedlist.add(jArray2.getJSONObject(i1).getString("deceased"));
                                    agelist.add(jArray2.getJSONObject(i1).getString("age"));
                                    illnesslist.add(jArray2.getJSONObject(i1).getString("major_illness"));
                                }
                                    // Queues the year request now. Its callback runs later on the
                                    // main thread, after this method has filled the text fields
                                    // and living spinners, and then restores the deceased spinners
                                    // from decesedlist.
                                    getyear1();

                                    // Slots 6 to 14 are editable names; the server names for slots
                                    // 0 to 5 are not shown, because those slots use fixed labels.
                                    // Values are trimmed, so spaces saved around a name do not
                                    // reappear.
                                    sister1.setText(""+relativelist.get(6).trim());
                                    siter2.setText(""+relativelist.get(7).trim());
                                    sister3.setText(""+relativelist.get(8).trim());

                                    aunt1.setText(""+relativelist.get(9).trim());
                                    aunt2.setText(""+relativelist.get(10).trim());
                                    aunt3.setText(""+relativelist.get(11).trim());

                                    child1.setText(""+relativelist.get(12).trim());
                                    child2.setText(""+relativelist.get(13).trim());
                                    child3.setText(""+relativelist.get(14).trim());

                                    // An age of "0" or empty leaves the input untouched, while any
                                    // other text is shown as is. For example, "0" for the mother
                                    // is skipped and "64" is displayed. An input left blank then
                                    // sends "" on submit.
                                    if (!agelist.get(0).equals("0") && !agelist.get(0).equals("")) {
                                        editmage.setText("" + agelist.get(0));
                                    }
                                    if(!agelist.get(1).equals("0") && !agelist.get(1).equals("")) {
                                        editfage.setText("" + agelist.get(1));
                                    }
                                if(!agelist.get(2).equals("0") && !agelist.get(2).equals("")) {
                                    editmGMage.setText("" + agelist.get(2));
                                }
                                if(!agelist.get(3).equals("0") && !agelist.get(3).equals("")) {
                                    editmGFage.setText("" + agelist.get(3));
                                }
                                if(!agelist.get(4).equals("0") && !agelist.get(4).equals("")) {
                                    editpGMage.setText("" + agelist.get(4));
                                }
                                if(!agelist.get(5).equals("0") && !agelist.get(5).equals("")) {
                                    editpGFage.setText("" + agelist.get(5));
                                }
                                if(!agelist.get(6).equals("0") && !agelist.get(6).equals("")) {
                                    editsisbroage1.setText("" + agelist.get(6));
                                }
                                if(!agelist.get(7).equals("0") && !agelist.get(7).equals("")) {
                                    editsisbroage2.setText("" + agelist.get(7));
                                }
                                if(!agelist.get(8).equals("0") && !agelist.get(8).equals("")) {
                                    editsisbroage3.setText("" + agelist.get(8));
                                }
                                if(!agelist.get(9).equals("0") && !agelist.get(9).equals("")) {
                                    editauntage1.setText("" + agelist.get(9));
                                }
                                if(!agelist.get(10).equals("0") && !agelist.get(10).equals("")) {
                                    editauntage2.setText("" + agelist.get(10));
                                }
                                if(!agelist.get(11).equals("0") && !agelist.get(11).equals("")) {
                                    editauntage3.setText("" + agelist.get(11));
                                }
                                if(!agelist.get(12).equals("0") && !agelist.get(12).equals("")) {
                                    editchildage1.setText("" + agelist.get(12));
                                }
                                if(!agelist.get(13).equals("0") && !agelist.get(13).equals("")) {
                                    editchildage2.setText("" + agelist.get(13));
                                }
                                if(!agelist.get(14).equals("0") && !agelist.get(14).equals("")) {
                                    editchildage3.setText("" + agelist.get(14));
                                }
                                // Illness text is trimmed before it is shown, so submitting
                                // without edits sends the trimmed text.
                                editmillness.setText(""+illnesslist.get(0).trim());
                                editfillness.setText(""+illnesslist.get(1).trim());
                                editmGMillness.setText(""+illnesslist.get(2).trim());
                                editmGFillness.setText(""+illnesslist.get(3).trim());
                                editpGMillness.setText(""+illnesslist.get(4).trim());
                                editpGFillness.setText(""+illnesslist.get(5).trim());
                                editsisbroillness1.setText(""+illnesslist.get(6).trim());
                                editsisbroillness2.setText(""+illnesslist.get(7).trim());
                                editsisbroillness3.setText(""+illnesslist.get(8).trim());
                                editauntillness1.setText(""+illnesslist.get(9).trim());
                                editauntillness2.setText(""+illnesslist.get(10).trim());
                                editauntillness3.setText(""+illnesslist.get(11).trim());
                                editchildillness1.setText(""+illnesslist.get(12).trim());
                                editchildillness2.setText(""+illnesslist.get(13).trim());
                                editchildillness3.setText(""+illnesslist.get(14).trim());

                                // Living spinners get the yesno adapter first and are then
                                // positioned from the stored code, before their listeners are
                                // attached.
                                ArrayAdapter<String> yesnolist=new ArrayAdapter<String>(PatientProfileFamilyHistory.this,android.R.layout.simple_dropdown_item_1line,getResources().getStringArray(R.array.yesno));
                                mliving.setAdapter(yesnolist);

                                // The stored code is trimmed and used as a spinner position; for
                                // example, "2" selects the third yesno entry, and an empty code
                                // keeps position 0. Stored codes must be empty or digits within
                                // the yesno range, because they go through Integer.parseInt
                                // straight into setSelection.
                                String mlivingl= ""+livinglist2.get(0).trim();
                                if (!mlivingl.equals("")) {
                                    mliving.setSelection((Integer.parseInt(mlivingl)));
                                }


                                // The listener is set after setSelection but still receives the
                                // initial selection when the spinner is laid out. myes therefore
                                // holds the restored code even if the user never touches this
                                // spinner.
                                mliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        myes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, "Select year", Toast.LENGTH_SHORT).show();
                                    }

                                });
                                fliving.setAdapter(yesnolist);
                                    String fliving1= ""+livinglist2.get(1).trim();
                                    if(!fliving1.equals("")){
                                        fliving.setSelection(Integer.parseInt(fliving1));
                                    }

                                fliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        fyes=""+i;
                                        // Logs the father's code on every selection, under the tag
                                        // "mliving".
                                        Log.d("mliving",""+fyes);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                mGMliving.setAdapter(yesnolist);

                                    // The same restore repeats for each remaining slot, reading
                                    // livinglist2 at that slot's index: 2 for the maternal
                                    // grandmother, up to 14 for the third child.
                                    String mGMliving1= ""+livinglist2.get(2).trim();


                                    if(!mGMliving1.equals("") && !mGMliving1.equals(" ")){
                                        mGMliving.setSelection(Integer.parseInt(mGMliving1));
                                    }

                                mGMliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        mgmyes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                mGFliving.setAdapter(yesnolist);

                                String mGFliving1= ""+livinglist2.get(3).trim();


                                if(!mGFliving1.equals("") && !mGFliving1.equals(" ")){
                                    mGFliving.setSelection(Integer.parseInt(mGFliving1));
                                }

                                mGFliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        mgfyes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                pGMliving.setAdapter(yesnolist);

                                String pGMliving1= ""+livinglist2.get(4).trim();


                                if(!pGMliving1.equals("") && !pGMliving1.equals(" ")){
                                    pGMliving.setSelection(Integer.parseInt(pGMliving1));
                                }

                                pGMliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        pgmyes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                pGFliving.setAdapter(yesnolist);

                                String pGFliving1= ""+livinglist2.get(5).trim();


                                if(!pGFliving1.equals("") && !pGFliving1.equals(" ")){
                                    pGFliving.setSelection(Integer.parseInt(pGFliving1));
                                }

                                pGFliving.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        pgfyes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                // Sibling slots 6 to 8 read livinglist2 indices 6 to 8.
                                sisbroliving1.setAdapter(yesnolist);

                                String sisbroliving11= ""+livinglist2.get(6).trim();


                                if(!sisbroliving11.equals("") && !sisbroliving11.equals(" ")){
                                    sisbroliving1.setSelection(Integer.parseInt(sisbroliving11));
                                }

                                sisbroliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        sib1yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                sisbroliving2.setAdapter(yesnolist);

                                String sisbroliving21= ""+livinglist2.get(7).trim();


                                if(!sisbroliving21.equals("") && !sisbroliving21.equals(" ")){
                                    sisbroliving2.setSelection(Integer.parseInt(sisbroliving21));
                                }

                                sisbroliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        sib2yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                sisbroliving3.setAdapter(yesnolist);

                                String sisbroliving31= ""+livinglist2.get(8).trim();


                                if(!sisbroliving31.equals("") && !sisbroliving31.equals(" ")){
                                    sisbroliving3.setSelection(Integer.parseInt(sisbroliving31));
                                }

                                sisbroliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        sib3yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                // Aunt slots 9 to 11 read livinglist2 indices 9 to 11.
                                auntliving1.setAdapter(yesnolist);

                                String auntliving11= ""+livinglist2.get(9).trim();


                                if(!auntliving11.equals("") && !auntliving11.equals(" ")){
                                    auntliving1.setSelection(Integer.parseInt(auntliving11));
                                }

                                auntliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        aunt1yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                auntliving2.setAdapter(yesnolist);

                                    String auntliving21= ""+livinglist2.get(10).trim();

                                if(!auntliving21.equals("") && !auntliving21.equals(" ")){
                                auntliving2.setSelection(Integer.parseInt(auntliving21));
                            }

                                auntliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        aunt2yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                auntliving3.setAdapter(yesnolist);

                                String auntliving31= ""+livinglist2.get(11).trim();


                                if(!auntliving31.equals("") && !auntliving31.equals(" ")){
                                    auntliving3.setSelection(Integer.parseInt(auntliving31));
                                }

                                auntliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        aunt3yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                // Child slots 12 to 14 read livinglist2 indices 12 to 14. This is
                                // the last living spinner.
                                childliving1.setAdapter(yesnolist);

                                String childliving11= ""+livinglist2.get(12).trim();


                                if(!childliving11.equals("") && !childliving11.equals(" ")){
                                    childliving1.setSelection(Integer.parseInt(childliving11));
                                }

                                childliving1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        child1yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                childliving2.setAdapter(yesnolist);

                                String childliving21= ""+livinglist2.get(13).trim();


                                if(!childliving21.equals("") && !childliving21.equals(" ")){
                                    childliving2.setSelection(Integer.parseInt(childliving21));
                                }

                                childliving2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        child2yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });
                                childliving3.setAdapter(yesnolist);

                                String childliving31= ""+livinglist2.get(14).trim();


                                if(!childliving31.equals("") && !childliving31.equals(" ")){
                                    childliving3.setSelection(Integer.parseInt(childliving31));
                                }

                                childliving3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        child3yes=""+i;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                    }

                                });

                            } else if (chech_code.equals("500")) {
                                // "500" takes the blank-form path. getyear attaches the spinners
                                // with no saved choices, and the text inputs keep their layout
                                // values.
                                getyear();
                            }
                            else {
                                // Any other code ends the load here with the connectivity alert;
                                // the form stays as laid out.
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON dismisses the dialog and is only logged.
                        // Nothing on the form is filled.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failure: the dialog is dismissed, the alert is shown and
                    // no spinner gets an adapter.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    // Only the user id is posted. The reply's pfamily_arr is then read slot by
                    // slot, as described above.
                    MyData.put("userid", userid);

                    return MyData;
                }
            };

            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
            MyRequestQueue.add(sr);
        }
    }


    /**
     * Posts the five *1 lists built by the submit listener, one parameter per list, together with
     * the user id. The server has to pair entries across the lists by position, so all five keep
     * the same slot order.
     */
    void addpatientfamilydata(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // This local dialog shadows the pDialog field, so a save never dismisses or replaces a
            // load dialog.
            final ProgressDialog pDialog;
            pDialog = new ProgressDialog(PatientProfileFamilyHistory.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest sr = new StringRequest(Request.Method.POST, addfamilydetailsURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed first for every reply, so the branches below do not need to
                    // dismiss it again.
                    pDialog.dismiss();
                    try {
                        if(response==null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                        else {
                            JSONObject jo1 = new JSONObject(response);
                            String chech_code = jo1.getString("responsecode");
                            // On "100" the app returns to the welcome screen with CLEAR_TOP and
                            // finishes this activity, so back does not reopen the form.
                            if(chech_code.equals("100"))
                            {
                                Intent ii = new Intent(PatientProfileFamilyHistory.this, PatientWelcomeNavigationActivity.class);
                                ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(ii);
                                finish();
                            }else if (chech_code.equals("500")){

                                // On "500" the user stays on the form and sees the
                                // mandatory-fields alert. The entries can then be corrected and
                                // sent again, and the next tap rebuilds the lists.
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                        .positiveText(R.string.ok)
                                        .show();}
                            else {
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("userid",userid);
                    // String.valueOf on an ArrayList gives its bracketed, comma-and-space form.
                    // For example, names Mother, Father and Ann become "[Mother, Father, Ann]",
                    // and an empty entry shows as nothing between separators, as in "[a, , c]".
                    MyData.put("user_relative", String.valueOf(relativelist1));
                    MyData.put("living", String.valueOf(livinglist1));
                    MyData.put("deceased", String.valueOf(decesedlist1));
                    MyData.put("age", String.valueOf(agelist1));
                    MyData.put("major_illness", String.valueOf(illnesslist1));


                    return MyData;
                }
            };
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
            MyRequestQueue.add(sr);
        }
    }

    /**
     * Year load used after a successful family load. It appends the year list as getyear does,
     * then attaches one shared adapter to every deceased spinner and moves each spinner to the
     * saved text from decesedlist. It leaves the living spinners alone, because
     * getpatientfamilydata has already set them.
     */
    void getyear1() {
        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            StringRequest sr = new StringRequest(Request.Method.POST, yearURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Ends the dialog that getpatientfamilydata showed before the family request.
                    pDialog.dismiss();
                    try {
                        if (response == null) {

                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject jo1 = new JSONObject(response);
                            String chech_code = jo1.getString("responsecode");
                            if (chech_code.equals("100")) {
                                JSONArray jArray2 = jo1.getJSONArray("years");
                                for (int i1 = 0; i1 < jArray2.length(); i1++) {
                                    JSONObject jObject4 = jArray2.getJSONObject(i1);

                                    json_yearid = jObject4.getString("id");
                                    json_yearname = jObject4.getString("name");
                                    // Same append as in getyear, placed after the seeded first
                                    // entry, so positions in the spinner equal indices in
                                    // json_yearname_list.
                                    json_yearname_list.add(json_yearname);
                                    json_yearid_list.add(json_yearid);
                                }

                                if (json_yearname_list.size() != 0) {


                                    // One adapter over json_yearname_list serves all fifteen
                                    // deceased spinners.
                                    final ArrayAdapter<String> Adapter = new ArrayAdapter<String>(PatientProfileFamilyHistory.this,android.R.layout.simple_dropdown_item_1line,
                                            json_yearname_list);

                                    mdeceased.setAdapter(Adapter);
                                    // Saved deceased text for the mother, slot 0. The "" prefix
                                    // only makes the element a String for the comparisons below.
                                    String Toppalvaluemdeceased=""+decesedlist.get(0);

                                    if (!Toppalvaluemdeceased.equals(null))
                                    {
                                        // getPosition returns the index of the first list entry
                                        // equal to the saved text. For example, saved text equal
                                        // to the third entry selects position 2, and saved text
                                        // equal to the seeded first entry selects position 0.
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluemdeceased);
                                        mdeceased.setSelection(spinnerPosition);
                                    }
                                    mdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // As in getyear, the year text is stored. The initial
                                            // layout reports the restored selection, so mdec holds
                                            // the saved text without the user touching the
                                            // spinner.
                                            mdec=mdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // The remaining slots repeat the same restore, reading
                                    // decesedlist indices 1 to 14 in slot order.
                                    fdeceased.setAdapter(Adapter);
                                    String Toppalvaluefdeceased=""+decesedlist.get(1);

                                    if (!Toppalvaluefdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluefdeceased);
                                        fdeceased.setSelection(spinnerPosition);
                                    }
                                    fdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            fdec=fdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    mGMdeceased.setAdapter(Adapter);
                                    String Toppalvaluemgmdeceased=""+decesedlist.get(2);

                                    if (!Toppalvaluemgmdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluemgmdeceased);
                                        mGMdeceased.setSelection(spinnerPosition);
                                    }
                                    mGMdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            mgmdec=mGMdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    mGFdeceased.setAdapter(Adapter);
                                    String Toppalvaluemgfdeceased=""+decesedlist.get(3);

                                    if (!Toppalvaluemgfdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluemgfdeceased);
                                        mGFdeceased.setSelection(spinnerPosition);
                                    }
                                    mGFdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            mgfdec=mGFdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    pGMdeceased.setAdapter(Adapter);
                                    String Toppalvaluepgmdeceased=""+decesedlist.get(4);

                                    if (!Toppalvaluepgmdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluepgmdeceased);
                                        pGMdeceased.setSelection(spinnerPosition);
                                    }
                                    pGMdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            pgmdec=pGMdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    pGFdeceased.setAdapter(Adapter);
                                    String Toppalvaluepgfdeceased=""+decesedlist.get(5);

                                    if (!Toppalvaluepgfdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluepgfdeceased);
                                        pGFdeceased.setSelection(spinnerPosition);
                                    }
                                    pGFdeceased.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            pgfdec=pGFdeceased.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Sibling slots 6 to 8 use decesedlist indices 6 to 8.
                                    sisbrodeceased1.setAdapter(Adapter);
                                    String Toppalvaluesisbrodeceased=""+decesedlist.get(6);

                                    if (!Toppalvaluesisbrodeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluesisbrodeceased);
                                        sisbrodeceased1.setSelection(spinnerPosition);
                                    }
                                    sisbrodeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            sib1dec=sisbrodeceased1.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    sisbrodeceased2.setAdapter(Adapter);
                                    String Toppalvaluesisbro2deceased=""+decesedlist.get(7);

                                    if (!Toppalvaluesisbro2deceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluesisbro2deceased);
                                        sisbrodeceased2.setSelection(spinnerPosition);
                                    }
                                    sisbrodeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            sib2dec=sisbrodeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    sisbrodeceased3.setAdapter(Adapter);
                                    String Toppalvaluesisbro2deceased3=""+decesedlist.get(8);

                                    if (!Toppalvaluesisbro2deceased3.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluesisbro2deceased3);
                                        sisbrodeceased3.setSelection(spinnerPosition);
                                    }
                                    sisbrodeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            sib3dec=sisbrodeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Aunt slots 9 to 11 use decesedlist indices 9 to 11.
                                    auntdeceased1.setAdapter(Adapter);
                                    String Toppalvalueauntdeceased=""+decesedlist.get(9);

                                    if (!Toppalvalueauntdeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvalueauntdeceased);
                                        auntdeceased1.setSelection(spinnerPosition);
                                    }
                                    auntdeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            aunt1dec=auntdeceased1.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    auntdeceased2.setAdapter(Adapter);
                                    String Toppalvalueauntdeceased2=""+decesedlist.get(10);

                                    if (!Toppalvalueauntdeceased2.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvalueauntdeceased2);
                                        auntdeceased2.setSelection(spinnerPosition);
                                    }
                                    auntdeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            aunt2dec=auntdeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    auntdeceased3.setAdapter(Adapter);
                                    String Toppalvalueauntdeceased3=""+decesedlist.get(11);

                                    if (!Toppalvalueauntdeceased3.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvalueauntdeceased3);
                                        auntdeceased3.setSelection(spinnerPosition);
                                    }
                                    auntdeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            aunt3dec=auntdeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    // Child slots 12 to 14 use decesedlist indices 12 to 14. The
                                    // first child writes chil1dec, the field that submit reads.
                                    childdeceased1.setAdapter(Adapter);
                                    String Toppalvaluechilddeceased=""+decesedlist.get(12);

                                    if (!Toppalvaluechilddeceased.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluechilddeceased);
                                        childdeceased1.setSelection(spinnerPosition);
                                    }
                                    childdeceased1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            chil1dec=childdeceased1.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    childdeceased2.setAdapter(Adapter);
                                    String Toppalvaluechilddeceased2=""+decesedlist.get(13);

                                    if (!Toppalvaluechilddeceased2.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluechilddeceased2);
                                        childdeceased2.setSelection(spinnerPosition);
                                    }
                                    childdeceased2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            child2dec=childdeceased2.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                    childdeceased3.setAdapter(Adapter);
                                    String Toppalvaluechilddeceased3=""+decesedlist.get(14);
                                    if (!Toppalvaluechilddeceased3.equals(null))
                                    {
                                        int spinnerPosition=Adapter.getPosition(Toppalvaluechilddeceased3);
                                        childdeceased3.setSelection(spinnerPosition);
                                    }
                                    childdeceased3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            child3dec=childdeceased3.getSelectedItem().toString();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            Toast.makeText(PatientProfileFamilyHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }

                                    });


                                }
                            } else if (chech_code.equals("500")) {

                            } else {
                                // Codes other than "100" or "500" show the alert. With "500" the
                                // deceased spinners get no adapter, while the living spinners keep
                                // what the family load set.
                                new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        // JSON errors are only logged; the dialog was already dismissed at the top
                        // of onResponse.
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error dismisses the dialog and shows the alert. The deceased
                    // spinners stay without adapters, so their fields send " " on submit.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileFamilyHistory.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    // Same request body as getyear.
                    MyData.put("year", "1900");
                    MyData.put("", "");
                    return MyData;
                }
            };
            RequestQueue MyRequestQueue = Volley.newRequestQueue(this);
            MyRequestQueue.add(sr);
        }
    }

    /**
     * Switches the app language. It sets the default Locale, updates both this activity's and the
     * application's resources with a Configuration for that locale and its layout direction, and
     * saves the code under "My_Lang" in the "settings" store for getLocal. Views already inflated
     * keep their current text until they are created again.
     */
    public void setLocal(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        Resources res = getResources();
        Resources res1 = getApplicationContext().getResources();
        // Both resource objects are updated, so strings fetched through either context use the new
        // locale. Both updates use this activity's display metrics.
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        res1.updateConfiguration(configuration, res.getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    /**
     * Returns the saved "My_Lang" code, falling back to the current default Locale's language when
     * nothing is saved. For example, with nothing saved on a device whose default is French, it
     * returns "fr". onCreate uses the result to choose the seeded first entry of the year list.
     */
    public String getLocal() {
        String currentLanguage = Locale.getDefault().getLanguage();
        SharedPreferences prefs = getSharedPreferences("settings",Context.MODE_PRIVATE);
        String language = prefs.getString("My_Lang", currentLanguage);
        return language;
    }
}
