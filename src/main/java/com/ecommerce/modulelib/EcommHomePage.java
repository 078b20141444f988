/*
 * Shows product categories as swipeable tabs. On creation the activity asks first for write and
 * then for read external storage permission. Once both are held, loadCategories posts a SOAP
 * request, and the reply yields the category list. That list feeds CategoryPagerAdapter, which
 * builds one ProductFragment per category and records the live ones in fragmentsByPosition. The
 * page listener and a delayed runnable read that map to pass each page its category id, and the
 * options menu offers sign-out by local broadcast, a last-recharge lookup and the order report.
 */
package com.ecommerce.modulelib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.ItemOption;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommHomePage extends AppCompatActivity {
    private ViewPager viewPager;
    private ArrayList<ItemOption> categories;
    private CategoryPagerAdapter categoryAdapter;
    TabLayout tabLayout;
    /**
     * Maps a pager index to the ProductFragment the pager currently holds for it. The adapter adds
     * entries when it creates or restores a page and removes them in destroyItem, so a lookup for
     * a page that is not alive returns null.
     */
    HashMap<Integer, ProductFragment> fragmentsByPosition;
    /**
     * Created in onCreate on the main thread, so the delayed runnable posted through it runs on
     * the UI thread.
     */
    Handler handler;
    Runnable pageRunnable;
    private BasePage basePage;

    /**
     * Returns null for an index the pager has not instantiated or has already destroyed.
     */
    public ProductFragment getFragment(int position) {
        return fragmentsByPosition.get(position);
    }

    /**
     * Advances the permission chain one step per call: it asks for write access if that is
     * missing, else for read access if that is missing, else it loads categories. Both requests
     * use code 1, and onRequestPermissionsResult calls back in here after a grant, so two grants
     * lead to loadCategories. A denial stops the chain and no categories are loaded.
     */
    public void requestStoragePermission() {
        // Check if the WRITE_EXTERNAL_STORAGE permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Permission is already granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request the READ_EXTERNAL_STORAGE permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // All permissions are granted
                loadCategories();
            }
        }
    }

    /*METHOD USED FOR CALL SERVICE TO GET THE CATEGORY LIST*/
    public void loadCategories() {
        try {
            // The SOAP endpoint sits under the configured base URL.
            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            //Request Body
            String soapEnvelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildBareTypedRequest("ECGCL"), "ECOM_GetCategoryList");
            // Method 1 is Volley's POST.
            StringRequest stringRequest = new StringRequest(
                    1, URL,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("351", response);
                            // Cancels any other request still queued under the same tag as this
                            // one.
                            AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                            JSONObject jsonObject;
                            try {

                                // The JSON payload is embedded in the SOAP XML, so the text from
                                // the first "{" to the last "}" is cut out. A reply with no braces
                                // makes substring throw, which lands in the generic catch below.
                                String webServiceResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObject = new JSONObject(webServiceResponse);

                                Log.d("jsonObject", "" + jsonObject);

                                jsonObject = jsonObject.getJSONObject("MRRESP");


                                // Kept in the shared ResponseStatus. "0" is handled as success;
                                // any other code takes the error path, which shows STMSG as the
                                // message.
                                ResponseStatus.setStatusCode(jsonObject.getString("STCODE"));


                                if (ResponseStatus.getStatusCode().equals("0")) {

                                    // Rebuilt on every reply. STMSG may be an array or a single
                                    // object, and both are handled; for example
                                    // [{"CATID":5,"CATNM":"Books"}] gives one ItemOption with
                                    // position 5 and title "Books". Any other STMSG type leaves
                                    // the list empty.
                                    categories = new ArrayList<>();
                                    Object obj = jsonObject.get("STMSG");
                                    if (obj instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jo = jsonArray.getJSONObject(i);
                                            ItemOption item = new ItemOption();
                                            // Position holds the category id, not the list index;
                                            // the tab index is tracked separately through
                                            // setListPosition.
                                            item.setPosition(jo.getInt("CATID"));
                                            item.setTitle(jo.getString("CATNM"));
                                            categories.add(item);
                                        }

                                    } else if (obj instanceof JSONObject) {
                                        JSONObject jo = jsonObject.getJSONObject("STMSG");
                                        ItemOption item = new ItemOption();
                                        item.setPosition(jo.getInt("CATID"));
                                        item.setTitle(jo.getString("CATNM"));
                                        categories.add(item);
                                    }

                                    // The wait dialog stays up until the delayed runnable below
                                    // dismisses it. If the list is empty, no runnable is posted
                                    // and the dialog is dismissed at once.
                                    BasePage.showWaitDialog(EcommHomePage.this);
                                    if (categories != null && !categories.isEmpty()) {
                                        // The adapter indexes the same list that the page listener
                                        // and the runnable use, so tab i always matches
                                        // categories.get(i).
                                        categoryAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
                                        viewPager.setAdapter(categoryAdapter);
                                        // Tab titles come from the adapter's getPageTitle.
                                        tabLayout.setupWithViewPager(viewPager);
                                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageScrolled(int i, float v, int i1) {

                                            }

                                            @Override
                                            public void onPageSelected(int i) {

                                                // Passes the selected category's id as a string to
                                                // the fragment at the current index; for example
                                                // CATID 5 becomes "5". That fragment must already be
                                                // in fragmentsByPosition.
                                                getFragment(viewPager.getCurrentItem()).setCategoryId(categories.get(viewPager.getCurrentItem()).getPosition() + "");

                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int i) {

                                            }
                                        });
                                        // The listener is added after the adapter is set, so it
                                        // misses the initial page, and this runnable sets that
                                        // page's category id. It reads the fragment from the map
                                        // the adapter fills when a page is created, so it is
                                        // posted with a delay instead of run at once.
                                        pageRunnable = new Runnable() {
                                            @Override
                                            public void run() {

                                                getFragment(viewPager.getCurrentItem()).setCategoryId(categories.get(viewPager.getCurrentItem()).getPosition() + "");
                                                BasePage.dismissWaitDialog();
                                            }
                                        };
                                        // 3000 ms delay before the first page gets its id and the
                                        // wait dialog closes.
                                        handler.postDelayed(pageRunnable, 3000L);
                                    } else {
                                        BasePage.dismissWaitDialog();
                                    }
                                } else {
                                    // On a non-zero code, STMSG holds the error text shown in the
                                    // alert.
                                    ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(EcommHomePage.this, ResponseStatus.getStatusMessage(), R.drawable.error);

                                }

                            } catch (JSONException js) {
                                js.printStackTrace();
                                BasePage.dismissWaitDialog();
                                // Parse failures show a generic message prefixed with "351", the
                                // same tag used in the logs and the error listener.
                                BasePage.showAlert(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                Crashlytics.logException(js);

                            } catch (Exception ee) {
                                ee.printStackTrace();
                                Crashlytics.logException(ee);
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("351", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissWaitDialog();
                            // Network or server errors close the dialog and let BasePage build the
                            // message from the VolleyError under code 351.
                            basePage.buildErrorMessage(EcommHomePage.this, "351", error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the SOAP envelope as the POST body, encoded with the platform's
                    // default charset.
                    return soapEnvelope.getBytes();
                }

                public String getBodyContentType() {
                    return "application/soap+xml";
                }


            };
            // Adding request to request queue
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.DEFAULT_TIME_REQUEST, 1, 1.0f));
            // The retry policy above uses the AppConstants timeout with one retry and a backoff
            // multiplier of 1.0, so the retry keeps the same timeout. The tag is the one
            // onResponse cancels.
            AppController.getInstance().addToRequestQueue(stringRequest, "CategoryList_Req");

        } catch (Exception ex) {
            // Failures while building or queuing the request are only logged. No alert is shown,
            // and no wait dialog is open yet at this point.
            ex.printStackTrace();
            Crashlytics.logException(ex);

        }
    }
    /*
     * END METHOD
     * */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_home_page);

        // Used as a plain helper instance for building error messages and for the recharge lookup.
        basePage = new BasePage();
        //Toolbar will embed the action bar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.viewpagertab);
        // The map, handler, pager and tabs are set up before requestStoragePermission. If
        // permissions are already granted, that call loads categories straight away, and the
        // reply's callback uses all four.
        fragmentsByPosition = new HashMap<>();
        handler = new Handler();

        requestStoragePermission();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*override this method for create option menu*/
        MenuInflater inflater = getMenuInflater();
        // Users at or above the configured menu level get menu_rt; all others get the sign-out
        // menu.
        if (AppConstants.userLevel >= AppConstants.rtMenuLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        // The module's own items: the order report (EcommReportInput).
        inflater.inflate(R.menu.ecomm_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*use this method for item event item selection*/
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out is passed on as a local broadcast with action "drawer_menu" carrying the
            // logout label; this activity only closes itself.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();

        } else if (id == R.id.action_recharge_status) {
            basePage.fetchLastRecharge(EcommHomePage.this);

        } else if (id == R.id.action_ecomm_order_report) {
            startActivity(new Intent(EcommHomePage.this, EcommReportInput.class));

        } else if (id == android.R.id.home) {
            finish();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    /*THIS CALLS ON USER ACTION ON REQUEST FOR PERMISSION*/
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant re-enters the chain to ask for the next permission or to load
                // categories. A denial, or an empty result such as from a cancelled dialog, does
                // nothing more.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    try {
                        requestStoragePermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                break;
        }
    }
    /*
     * END METHOD
     * */

    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list instance the activity holds; this field shadows the activity's own.
         */
        ArrayList<ItemOption> categories;

        public CategoryPagerAdapter(FragmentManager fm, ArrayList<ItemOption> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // Reached only for pages the pager has no saved fragment for. The map entry is
            // recorded here and again in instantiateItem.
            ProductFragment fragment = new ProductFragment();
            Bundle args = new Bundle();
            // cat_id carries the category id (CATID), while setListPosition stores the tab index
            // that getItemPosition reads back.
            args.putInt("cat_id", categories.get(position).getPosition());
            fragment.setArguments(args);
            fragment.setListPosition(position);
            fragmentsByPosition.put(position, fragment);

            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored from saved state come back through here without calling getItem, so
            // the map is updated here as well.
            Object object = super.instantiateItem(container, position);
            if (object instanceof ProductFragment) {
                fragmentsByPosition.put(position, (ProductFragment) object);
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map limited to pages the pager still holds, so getFragment returns null
            // for removed ones.
            fragmentsByPosition.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            ProductFragment fragment = (ProductFragment) object;
            // A non-negative stored index is returned to the pager as the page's position.
            int position = fragment.getListPosition();
            if (position >= 0) {
                return position;
            } else {
                // position unknown: the pager recreates the page
                return -2;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getTitle();
        }
    }

}
