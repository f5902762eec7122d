package com.jallavio.shengqingmg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallavio.shengqingmg.web.StartUpNewActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app (see README): the stub server, then the launcher in Robolectric, its host. Writes
 * what shows to target/start.png and prints the texts that show. Not named like a test, so the
 * test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StubServerTest {

    @Test
    public void start() throws Exception {
        // With no dialog showing after resume, getLatestDialog returns null and the run fails at
        // the next line.
        Robolectric.setupActivity(StartUpNewActivity2.class);
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only under the NATIVE graphics mode set on the class.
        shown.draw(new Canvas(shot));
        // target must already exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(shown);
    }

    /**
     * Walks depth-first in child order. Buttons and EditTexts extend TextView, so their texts
     * print too.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
