/*
 * Activity titled Utility Services that shows ten tabs, one per bill category, each backed by a
 * UBFragment built from the tab's index. onCreate styles the action bar and fills the pager
 * through the inner adapter. It then links the TabLayout to the pager and sets the tab icons,
 * which has to come after setupWithViewPager creates the tabs. Back closes the open drawer or
 * returns to the home page. The menu either sends a sign-out broadcast or fetches the last
 * recharge.
 */
package com.norvalia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class OSerDynamicOpt extends BasePage {

    /**
     * Order matters: tab i shows TAB_TITLES[i] and TAB_ICONS[i], and UBFragment maps the same
     * index to a service type, so all three must stay aligned.
     */
    private static final String[] TAB_TITLES = new String[]{
            "Electricity Bill",
            "Gas Bill",
            "EMI Collection",
            "Internet Bill",
            "Insurance",
            "Water",
            "Landline",
            "Loan",
            "Other",
            "Fast Tag"

    };

    /**
     * Same length and order as TAB_TITLES, and setupTabIcons walks tabs by this array's length.
     */
    private static final Integer[] TAB_ICONS = {
            R.drawable.ic_light_bulb,
            R.drawable.ic_gas,
            R.drawable.ic_credit_card_black_24dp,
            R.drawable.ic_wireless_internet,
            R.drawable.ic_insurance,
            R.drawable.ic_water,
            R.drawable.ic_landline,
            R.drawable.ic_loan,
            R.drawable.ic_company,
            R.drawable.ic_toll


    };

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < TAB_TITLES.length; i++) {

            // Passes the index, not the title: for i = 2 ("EMI Collection") UBFragment gets
            // position 2, which it maps to service type 20.
            adapter.addFragment(UBFragment.newInstance(i), TAB_TITLES[i]);
        }


        // Setting the adapter before setupWithViewPager lets the TabLayout create one tab per
        // page, titled by getPageTitle.
        viewPager.setAdapter(adapter);

    }

    private void setupTabIcons() {
        for (int i = 0; i < TAB_ICONS.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns null past the last tab, so surplus icons are skipped rather than
            // throwing.
            if (tab != null) {
                tab.setIcon(TAB_ICONS[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // 8388611 equals Gravity.START, so this checks and closes the start-side drawer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else {
            // Starts the activity for the action made of the package name plus ".HomePage".
            // CLEAR_TOP removes activities above an existing instance, and finish closes this
            // screen.
            Intent i = new Intent(getPackageName() + ".HomePage");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityservices);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        String headerval = "Utility Services";
        // Wrapping the title in a font tag and parsing it with Html.fromHtml shows it in white.
        String colorspanfortwo = "<font color='#FFFFFF'>" + headerval + "</font>";
        actionBar.setTitle(Html.fromHtml(colorspanfortwo));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Added alongside the listener that setupWithViewPager installs; it also moves the pager
        // and logs the first three positions.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                //Log your tab's position here
                int posit = tab.getPosition();
                switch (posit) {
                    case 0:
                        Log.e("TAG", "TAB1");
                        break;
                    case 1:
                        Log.e("TAG", "TAB2");
                        break;
                    case 2:
                        Log.e("TAG", "TAB3");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabIcons();

    }



    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together, so
     * each position has both a page and a title.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // Page fragment
        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in setupViewPager, in the order they were added.
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Sign-out is sent as a local broadcast on the drawer_menu action, carrying the logout
        // label as menu_name for a receiver registered on that action.
        if (itemId == R.id.action_signout) {
            Intent i = new Intent("drawer_menu");
            i.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(OSerDynamicOpt.this).sendBroadcast(i);

            return true;
        } else if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(this);
            return true;
        }
        // Every item, handled or not, reports true.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any wait dialog BasePage has open so it does not stay up after this screen
        // pauses.
        BasePage.dismissWaitDialog();
    }

}
