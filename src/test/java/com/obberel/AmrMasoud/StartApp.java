package com.obberel.AmrMasoud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The start: the replacement server and the app's launcher, SplashActivity, run on to the first screen;
 * a screenshot of it goes to target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.setupActivity(SplashActivity.class);
        // Follows every activity started in turn; the last one is the first screen, and that is
        // the one shot.
        for (Activity a = next(); a != null; a = next()) shown = a;
        waitFor(() -> false);
        View root = shown.getWindow().getDecorView();
        // createBitmap throws for a width or height of 0, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + shown.getClass().getName());
    }
}
