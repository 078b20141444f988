/*
 * Shows a single text block built from the customer-care values in ResponseStatus and turns its
 * phone number, e-mail and web address into tappable links.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BeansLib.ResponseStatus;

/**
 * Contact us (drawer): the customer-care address, phone, e-mail and web site the login reply
 * stored in ResponseStatus.
 */
public class ContactUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_contact_us);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.contactus) + "</font>"));
        TextView text = (TextView) findViewById(R.id.belberia_contact_text);
        // Lines are joined with newlines, city and state share one line, and a blank line
        // separates the address from the contact lines; whatever each getter returns is inserted
        // as text without checks.
        text.setText(ResponseStatus.getCustomerCareAddress1() + "\n" + ResponseStatus.getCustomerCareAddress2()
                + "\n" + ResponseStatus.getCustomerCareAddress3()
                + "\n" + ResponseStatus.getCustomerCareCity() + ", " + ResponseStatus.getCustomerCareState()
                + "\n\nCustomer care : " + ResponseStatus.getCustomerCareNo()
                + "\nE-mail : " + ResponseStatus.getCustomerCareEmail()
                + "\nWeb : " + ResponseStatus.getCustomerCareSite());
        // Linkify.ALL scans the finished text for web, e-mail, phone and map-address patterns, so
        // it must run after setText.
        Linkify.addLinks(text, Linkify.ALL);
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only sign-out is offered here, whatever the user level.
        getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
