package com.evvomex.chessgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvomex.chessgame.Pages.LoginPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (left out of the normal test run): starts the stand-in server,
 * launches LoginPage as the launcher would, logs in as alice and saves both screens as PNGs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.evvomex.chessgame", LoginPage.class.getName());
        LoginPage page = Robolectric.buildActivity(LoginPage.class, launch).setup().get();
        System.out.println("Stand-in server: " + server.baseUrl());
        save(page, "start-login.png");
        Intent home = login("alice");
        Activity front = Robolectric.buildActivity(
                Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        waitFor(() -> true);
        save(front, "start-home.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved screen: " + file.getAbsolutePath());
    }
}
