/*
 * Hosts NPPHorizontalPagerFragment in frame_container under the money transfer title. Back closes
 * an open drawer first, or else finishes this screen and returns to HomePage with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.nppmoneytransfer.NPPHorizontalPagerFragment;

public class NPPMoneyTransferHome extends BaseActivity {

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            finish();
            Intent a = new Intent(this, HomePage.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mtransfer) + "</font>"));

        // This runs on every onCreate, including those with a saved state, and each time replace()
        // puts a fresh NPPHorizontalPagerFragment into frame_container in place of any fragment
        // already there.
        FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                NPPHorizontalPagerFragment fragment = new NPPHorizontalPagerFragment();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.commit();

    }
}
