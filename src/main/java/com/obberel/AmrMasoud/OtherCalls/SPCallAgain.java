/*
 * Screen that lets the user start a call through Makecall, choosing the notification title,
 * message and type from the source named in the launching intent. The intent supplies the room,
 * user, calling user ID and call type. Tapping the call area builds a Makecall with the matching
 * texts, a random number and the room, then calls get_user_token on it. The finish button, the
 * back key and the toolbar's up arrow all close the screen.
 */
package com.obberel.AmrMasoud.OtherCalls;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.R;

import java.util.Random;

public class SPCallAgain extends AppCompatActivity {
    LinearLayout call_patient;
    Button finish;
    String callingId;
    String i1_ambulance, i1_emergency,i1_ward;
    /**
     * This value is passed unchanged to every Makecall built here.
     */
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    String  vroom,vuser,vtype;

    /**
     * Each source has its own title, message and type, and the type always carries the Again
     * suffix whichever variant was received.
     */
    String title_ambulance="Patient", msg_ambulance="Call From Ambulance",type_ambulance="ambulanceAgain";

    String title_emergency="Patient", msg_emergency="Call From Emergency",type_emergency="emergencyAgain";

    String title_ward="Patient", msg_ward="Call From Ward",type_ward="wardAgain";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spcall_again);

        vroom = getIntent().getStringExtra("vroom");
        vuser = getIntent().getStringExtra("vuser");

        call_patient = (LinearLayout) findViewById(R.id.call_patient);
        finish = (Button) findViewById(R.id.finish);

        callingId = getIntent().getStringExtra("curUserId");

        // vtype must be present in the intent, because the click handler calls equals on it
        // directly.
        vtype = getIntent().getStringExtra("vtype");

        call_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the plain and the Again form of a source map to the same texts; any other
                // vtype makes the tap do nothing.
                if (vtype.equals("ambulance") || vtype.equals("ambulanceAgain")){
                    // nextInt(996) gives 0 to 995, so the number ranges from 5 to 1000: a draw of
                    // 0 becomes "5" and 995 becomes "1000". It is passed on as a string.
                    int redValue = new Random().nextInt(996) + 5;
                    i1_ambulance = redValue + "";

                    new Makecall(SPCallAgain.this,SERVER_KEY,title_ambulance,msg_ambulance,type_ambulance,callingId,i1_ambulance,vroom).get_user_token();
                }else if (vtype.equals("emergency") || vtype.equals("emergencyAgain")){
                    int redValue = new Random().nextInt(996) + 5;
                    i1_emergency = redValue + "";

                    new Makecall(SPCallAgain.this,SERVER_KEY,title_emergency,msg_emergency,type_emergency,callingId,i1_emergency,vroom).get_user_token();
                }else if (vtype.equals("ward") || vtype.equals("wardAgain")){
                    int redValue = new Random().nextInt(996) + 5;
                    i1_ward = redValue + "";

                    new Makecall(SPCallAgain.this,SERVER_KEY,title_ward,msg_ward,type_ward,callingId,i1_ward,vroom).get_user_token();
                }
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * This is the same connectivity test as in FirebaseIDService: it returns true only with a
     * connected active network.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration config = getResources().getConfiguration();

        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
