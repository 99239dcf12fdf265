package com.branelor.harveyil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The app's start (README): PrimaryActivity against the stub school server, with the left menu
 * open once the schools are in; prints the texts on screen and writes target/start.png.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        launch();
        activity.openLeftDrawer();
        waitFor(() -> ((androidx.drawerlayout.widget.DrawerLayout) find(R.id.dl_primary_activity)).isDrawerOpen(android.view.Gravity.START));

        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen: " + texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
