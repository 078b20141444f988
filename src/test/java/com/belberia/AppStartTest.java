/*
 * Robolectric smoke test for the app's first screen. The class setup starts the portal server once
 * and stores its URL in the portal.url system property before any activity is built. The test
 * dumps every visible text, button, field and hint of the view tree, and it requires at least one
 * button. A PNG screenshot is written only when native graphics mode is on and layout has given
 * the window a width.
 */
package com.belberia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: starts the local portal stand-in, launches the manifest's launcher activity
 * (LoginActivity) under Robolectric, prints what the screen shows and writes target/start.png where
 * Robolectric's native graphics runs on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so the property is already set when the activity
        // is built.
        System.setProperty("portal.url", portal.PortalServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        portal.PortalServer.stop();
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // setup() drives the activity through create, start and resume, so its views exist and are
        // attached when the tree is walked.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StringBuilder screen = new StringBuilder("title: " + activity.getTitle() + "\n");
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
        // The whole dump is the failure message, so a failing run shows what the screen held. The
        // check matches any line containing "button", including a "button hint:" line.
        assertTrue(screen.toString(), screen.indexOf("button") >= 0);
        View root = activity.getWindow().getDecorView();
        // A decor view with width 0 has not been laid out, and Bitmap.createBitmap rejects a zero
        // size.
        if (root.getWidth() > 0 && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        }
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not VISIBLE (invisible or gone) is skipped together with all of its
        // children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // CompoundButton is tested before Button because a CheckBox is also a Button. For
            // example, a CheckBox reading "Remember" prints as "check box: Remember", not "button:
            // Remember".
            String kind = view instanceof android.widget.CompoundButton ? "check box" : view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            if (text.length() > 0) out.append(kind).append(": ").append(text.getText()).append('\n');
            // The hint is printed even when the view also has text, so a filled field can produce
            // two lines.
            if (text.getHint() != null) out.append(kind).append(" hint: ").append(text.getHint()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }
}
