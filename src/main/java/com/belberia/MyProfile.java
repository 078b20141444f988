/*
 * Displays the signed-in member's details held in ResponseStatus and offers a button that opens
 * EditProfile. In onCreate, each value is read into its string field and then copied into its
 * TextView. The values are read only in onCreate, so the text reflects ResponseStatus as it was
 * when this instance was created. The floating action button from the layout is hidden. Back
 * closes an open drawer, or else returns to settingList.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyProfile extends BaseActivity {
    //declare all widgets
    TextView memberIdView, memberCodeView, firmView, nameView, birthDateView, mobileView, emailView, addressView, cityView, balanceView, commissionView, patternView, parentView;
    Button profileButton;
    FloatingActionButton actionFab;
    String memberIdText, memberCodeText, firmText, nameText, birthDateText, mobileText, emailText, addressText, cityText, balanceText, patternText, parentText, commissionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myprofile);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mydetails) + "</font>"));

        memberIdView = (TextView) findViewById(R.id.pro_mid);
        memberCodeView = (TextView) findViewById(R.id.pro_mcode);
        firmView = (TextView) findViewById(R.id.pro_firm);
        nameView = (TextView) findViewById(R.id.pro_name);
        birthDateView = (TextView) findViewById(R.id.pro_bdate);
        mobileView = (TextView) findViewById(R.id.pro_mobile);
        emailView = (TextView) findViewById(R.id.pro_email);
        addressView = (TextView) findViewById(R.id.pro_address);
        cityView = (TextView) findViewById(R.id.pro_city);
        balanceView = (TextView) findViewById(R.id.pro_bal);
        commissionView = (TextView) findViewById(R.id.pro_commision);
        patternView = (TextView) findViewById(R.id.pro_dpattern);
        parentView = (TextView) findViewById(R.id.pro_parent);
        profileButton = (Button) findViewById(R.id.btn_myprofile);

        // Every value comes from the static getters in ResponseStatus, so the screen depends on
        // those fields having been filled beforehand.
        memberIdText = ResponseStatus.getMemberId();
        memberCodeText = ResponseStatus.getMemberCode();
        firmText = ResponseStatus.getFirmName();
        // The first and last names are joined with nothing between them, so "Ana" and "Ruiz"
        // display as "AnaRuiz".
        nameText = ResponseStatus.getFirstName() + ResponseStatus.getLastName();
        birthDateText = ResponseStatus.getBirthDate();
        mobileText = ResponseStatus.getMobileNo();
        emailText = ResponseStatus.getEmail();
        addressText= ResponseStatus.getAddress();
        cityText = ResponseStatus.getCity();
        balanceText = ResponseStatus.getBalance();
        patternText = ResponseStatus.getPattern();
        commissionText = ResponseStatus.getCommission();
        parentText = ResponseStatus.getParentFirm();


        memberIdView.setText(memberIdText);
        memberCodeView.setText(memberCodeText);
        firmView.setText(firmText);
        nameView.setText(nameText);
        mobileView.setText(mobileText);
        emailView.setText(emailText);
        balanceView.setText(balanceText);
        commissionView.setText(commissionText);
        patternView.setText(patternText);
        birthDateView.setText(birthDateText);
        addressView.setText(addressText);
        cityView.setText(cityText);
        parentView.setText(parentText);

        actionFab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating action button is present in the layout but is hidden on this screen.
        actionFab.setVisibility(View.GONE);

        profileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // EditProfile is started on top of this screen, which stays in the back stack
                // without being refreshed.
                Intent a = new Intent(MyProfile.this, EditProfile.class);
                startActivity(a);
            }
        });
    }

   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
        // Members whose type is at least retailerType get menu_rt, and all others get
        // menu_signout.
        if(AppConstants.memberType >= AppConstants.retailerType)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the recharge-status and sign-out ids act; every id returns true as handled.
        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }

        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Any open wait dialog is dismissed when this screen goes to the background.
        BasePage.dismissWaitDialog();
    }

    @Override
    public void onBackPressed() {
        // Gravity.START has the same value as GravityCompat.START, which the other screens use for
        // the drawer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else
        {
            finish();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing settingList forward and clears the
            // activities above it.
            Intent a = new Intent(this, settingList.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
        }
    }
}
