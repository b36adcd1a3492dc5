/*
 * Launches MenuActivity with a GameServer on port 80, lets the main looper run its queued work,
 * renders the decor view into a PNG, then walks the view tree to print the clickable controls and
 * the tags of any fragments over the menu. The server is stopped in a finally block whether or not
 * a step throws.
 */
package com.dralavia.wordmixspanish;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: runs the launcher activity in Robolectric with the game's server
 * stand-in, writes its screen to target/screens/menu.png and prints its visible controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(80);
        try {
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            // Idling the main looper runs work queued during setup, such as dialogs, before the
            // screen is drawn and read.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = menu.getWindow().getDecorView();
            // In native graphics mode, draw puts real pixels into this bitmap; the bitmap is sized
            // to the decor view's laid-out width and height.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // mkdirs creates the folder and any missing parents, and only returns false if it
            // already exists.
            new File("target/screens").mkdirs();
            try (OutputStream os = new FileOutputStream("target/screens/menu.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("MenuActivity is showing; screen written to target/screens/menu.png");
            System.out.println("Visible controls:");
            printControls(decor);
            for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
                System.out.println("Dialog shown over the menu: " + fragment.getTag());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and returns on any view that is not VISIBLE, so children of a
     * hidden or gone group are never printed. It lists only clickable views that have an id,
     * giving the resource entry name, the class and, for text views, their text.
     */
    private static void printControls(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printControls(group.getChildAt(i));
            }
        }
    }
}
