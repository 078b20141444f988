package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the e-commerce module for the host app's home menu: opens the category pages
 * (EcommHomePage).
 */
public class EcommerceLauncher {

    /**
     * No instances; launch is static.
     */
    private EcommerceLauncher() {
    }

    public static void launch(Activity activity) {
        // An Activity context needs no new-task flag.
        activity.startActivity(new Intent(activity, EcommHomePage.class));
    }
}
