/*
 * Tests the e-commerce jobs reached from the home grid's ecommerce tile. shop() logs in, clicks
 * the tile, answers the storage permission requests in order and waits for the category tabs.
 * until and width advance the main looper in 50 ms steps, so that delayed posts and image
 * hand-overs run. next skips permission intents, and dialog and ok read and confirm the latest
 * dialog. The tests cover category tabs and their restoration from a saved state, product rows and
 * their images on storage, buying with quantity checks and the balance charge, and the order
 * report searched by id or by date. Results are compared with the rows, balances and request names
 * that PortalServer records.
 */
package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.belberia.HomePage;
import com.google.android.material.tabs.TabLayout;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/** E-commerce jobs from the home grid's "ecommerce" tile, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcommJobsTest extends com.belberia.PortalTest {

    /** Logs in, clicks the "ecommerce" tile, allows the two storage permissions it asks for, waits for the pages. */
    static EcommHomePage shop() throws Exception {
        HomePage home = login();
        GridView grid = home.findViewById(com.belberia.R.id.gridView1);
        String label = home.getString(R.string.ecommerce);
        // Every tile whose label matches is clicked. No exception is thrown when none matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (label.equals(((com.norvalia.BeansLib.MenuEntry) grid.getAdapter().getItem(i)).getLabel()))
                grid.getAdapter().getView(i, null, grid).performClick();
        // This calls the class's own next(), which returns the started Intent, so open turns it
        // into the activity.
        EcommHomePage shop = open(next());
        ShadowActivity s = shadowOf(shop);
        for (int i = 0; i < 2; i++) {   // write, then read: the user allows each
            // Each pass reads the most recent request. The assertion fixes the order: write on the
            // first pass, read on the second.
            String p = s.getLastRequestedPermission().requestedPermissions[0];
            assertEquals(i == 0 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE, p);
            // The grant is recorded in the application's shadow and the result is handed to the
            // screen with request code 1.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
            shop.onRequestPermissionsResult(1, new String[] {p}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        TabLayout tabs = shop.findViewById(R.id.viewpagertab);
        waitFor(() -> tabs.getTabCount() > 0);
        // Idling the looper for 3 s lets the delayed category hand-over to the first page run
        // before any products are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the first page is told its category 3 s later
        return shop;
    }

    /** The next started screen, permission requests skipped. */
    static Intent next() {
        Intent i;
        // Only intents with the permission request action are skipped. Any other intent is
        // returned, whether or not it names a component.
        do { i = nextStarted(); } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    static ListView products(EcommHomePage shop, int page) {
        // The page's list fills only after layout passes, so until keeps the clock moving until
        // rows exist.
        ListView list = shop.getFragment(page).getView().findViewById(R.id.product_listview);
        until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Waits for the condition with the clock moving on, so that frames (layout, paging) and delayed hand-overs happen. */
    static void until(BooleanSupplier condition) {
        // Each poll advances the main looper by 50 ms before it checks, so work posted with a
        // delay runs during the wait.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); return condition.getAsBoolean(); });
    }

    /** Width of the picture an ImageView shows, once it is w (Picasso hands its results over after a 200 ms batch delay). */
    static int width(ImageView img, int w) {
        // Waiting for the exact width tells the fetched picture apart from whatever was shown
        // before. The cast expects a BitmapDrawable in the view.
        until(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == w);
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }


    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or the latest one is dismissed, so callers
        // can poll with contains without a null check.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    static void ok() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AppCompat or a framework AlertDialog. The looper is idled
        // afterwards so that the click's posted work runs.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseCategories() throws Exception {
        EcommHomePage shop = shop();
        TabLayout tabs = shop.findViewById(R.id.viewpagertab);
        // The two tabs come in the order the server lists its categories.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mobile Accessories", tabs.getTabAt(0).getText().toString());
        assertEquals("Home Appliances", tabs.getTabAt(1).getText().toString());
        assertTrue(PortalServer.state("requests").contains("ECOM_GetCategoryList"));
        android.os.Bundle saved = new android.os.Bundle();   // turned: a new screen gets the pager's saved pages
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(shop, saved);
        // setup(saved) creates the new screen with the saved bundle, as after a rotation. Three
        // products on its first page show that the restored pages still get their data.
        EcommHomePage turned = org.robolectric.Robolectric.buildActivity(EcommHomePage.class, shop.getIntent()).setup(saved).get();
        TabLayout again = turned.findViewById(R.id.viewpagertab);
        waitFor(() -> again.getTabCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, products(turned, 0).getAdapter().getCount());
    }

    @Test
    public void browseProductsWithImages() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);   // as on a device: this test's own folder
        EcommHomePage shop = shop();
        ListView list = products(shop, 0);
        // The first category holds three products. Row 1 must show its name, its price with two
        // decimals and its description.
        assertEquals(3, list.getAdapter().getCount());
        String row = texts(list.getChildAt(1));
        assertTrue(row, row.contains("Bluetooth Earbuds") && row.contains("1499.00") && row.contains("Wireless earbuds"));
        for (int i = 0; i < list.getChildCount(); i++) {   // the rows on screen show the stand-in's images, kept as files
            ImageView img = list.getChildAt(i).findViewById(R.id.product_img);
            assertEquals("row " + i, 150, width(img, 150));   // not the 24 px placeholder
            // Each row's image file is named after the product, p101 to p103 for rows 0 to 2,
            // under a folder named after the app.
            assertTrue(new File(new BasePage().getStorageDirectory(), ServiceConfig.getAppName() + "/p10" + (i + 1) + ".png").length() > 0);
        }
        assertTrue(PortalServer.state("requests").contains("ECOM_GetProductImage"));   // fetched in this run, not read from an earlier run's files
        ((androidx.viewpager.widget.ViewPager) shop.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView second = products(shop, 1);
        assertTrue(texts(second), texts(second).contains("Electric Kettle 1.5L") && !texts(second).contains("Fast Charger"));
    }

    @Test
    public void buyProduct() throws Exception {
        EcommHomePage shop = shop();
        ListView list = products(shop, 0);
        // Clicking row 0 opens the buy screen for that product, Fast Charger 20W.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ProductBuy buy = open(next());
        assertEquals("Fast Charger 20W", ((TextView) buy.findViewById(R.id.sel_prod_name)).getText().toString());
        ImageView img = buy.findViewById(R.id.image_view);   // the full image, fetched from the stand-in
        // The buy screen shows the 200 px full image, wider than the 150 px list pictures.
        assertEquals(200, width(img, 200));
        ((android.widget.RadioButton) buy.findViewById(R.id.retailerRadio)).setChecked(true);   // the retailer's own details
        // Choosing the retailer option fills the customer mobile with the logged-in MOBILE.
        assertEquals(MOBILE, ((EditText) buy.findViewById(R.id.cust_mob_no)).getText().toString());
        ((EditText) buy.findViewById(R.id.shipping_address)).setText("7 Lake Street, Pune 411003");
        buy.findViewById(R.id.btn_buy).performClick();   // quantity left at 0
        assertTrue(dialog(), dialog().contains("Please Enter Quantity"));
        ok();
        ((EditText) buy.findViewById(R.id.quantity)).setText("99999999999");   // more than a whole number holds
        buy.findViewById(R.id.btn_buy).performClick();
        // Both a quantity of 0 and one too large to parse give the same message, and no order is
        // placed.
        assertTrue(dialog(), dialog().contains("Please Enter Quantity"));
        ok();
        ((EditText) buy.findViewById(R.id.quantity)).setText("2");
        // The balance is read before buying, so the charge can be checked as a difference.
        double before = PortalServer.balance(MOBILE);
        buy.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> dialog().contains("placed"));
        List<Map<String, Object>> orders = PortalServer.rows("order");
        // The newest order is the last row. Its ORDID must appear in the confirmation text.
        Map<String, Object> o = orders.get(orders.size() - 1);
        assertTrue(dialog(), dialog().contains("Order " + o.get("ORDID") + " placed for 2 x Fast Charger 20W"));
        assertEquals("2", o.get("QTY"));
        assertEquals("Retailer", o.get("OFOR"));
        assertEquals(MOBILE, o.get("CMOB"));
        // For 2 items the expected drop is 2 x (399 + 40) = 878.
        assertEquals(before - 2 * (399 + 40), PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void orderReport() throws Exception {
        EcommHomePage shop = shop();
        // The report is opened from the shop's options menu, not from a tile.
        shadowOf(shop).clickMenuItem(R.id.action_ecomm_order_report);
        EcommReportInput input = open(next());
        ((EditText) input.findViewById(R.id.order_id)).setText("7001");
        input.findViewById(R.id.btnSubmit).performClick();
        EcommReport report = open(next());
        ListView list = report.findViewById(R.id.ecomm_report_list);
        waitFor(() -> list.getChildCount() > 0);
        // Searching by order id 7001 returns exactly that order with its product and the Delivered
        // state.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list), texts(list).contains("7001") && texts(list).contains("Bluetooth Earbuds") && texts(list).contains("Delivered"));
        input.findViewById(R.id.order_date).performClick();   // today in the picker, the order id still typed
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field is filled by the picker's callback, so the test waits until it has text.
        waitFor(() -> ((TextView) input.findViewById(R.id.order_date)).length() > 0);
        input.findViewById(R.id.btnSubmit).performClick();
        // An order id and a date given together are refused.
        assertTrue(dialog(), dialog().contains("Please Enter Only One from OrderId or Order Date"));
        ok();
        ((EditText) input.findViewById(R.id.order_id)).setText("");
        input.findViewById(R.id.btnSubmit).performClick();
        EcommReport byDate = open(next());
        assertEquals(2, ((ListView) byDate.findViewById(R.id.ecomm_report_list)).getAdapter().getCount());
        assertTrue(PortalServer.state("requests").contains("ECOM_OrderStatus"));
    }
}
