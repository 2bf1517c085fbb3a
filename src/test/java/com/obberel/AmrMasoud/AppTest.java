package com.obberel.AmrMasoud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs the app's own screens under Robolectric against the replacement server, on the address that the
 * app's server_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected Server server;

    @Before
    public void startServer() throws Exception {
        // A new server is started for each test, on the app's own server_url, so rows never carry
        // over between tests.
        server = Server.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url)));
        // The geo-IP address is passed on as the system property geoip.url.
        System.setProperty("geoip.url", RuntimeEnvironment.getApplication().getString(R.string.geoip_url));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the app asked for last, as the system would, or returns null. */
    protected static Activity next() {
        // Each call consumes one started intent, so repeated calls walk through the screens in the
        // order they were opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, as a launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        // This works only for MaterialDialog dialogs, whose message view has the id md_content.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString();
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's and AsyncTask's threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 × 25 ms, about 10 s. A timeout does not fail here; the caller's assertions
        // report it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle runs callbacks posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
