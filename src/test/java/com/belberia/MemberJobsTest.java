/*
 * Robolectric tests that drive member screens through their widgets and check what reaches the SMS
 * manager, the content resolver and PortalServer. Each test logs in through the inherited
 * JobsHelper methods, opens a screen from a menu, a tile or a direct intent, fills its fields and
 * clicks its buttons. It then asserts on dialog text, started intents or portal state. Gallery
 * answers the KYC screen's metadata query for a picked image, while the image bytes come from a
 * stream registered on the shadow content resolver. Portal state built up by earlier steps of a
 * test decides the values later steps assert, such as balances and stored rows.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import portal.PortalServer;

/** SMS recharge, KYC upload, downline registration and the screens nothing opens (PrepaidOperatorCheck, LoginEnquiryTab, PaytmUPI). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends JobsHelper {

    /** The gallery's content provider as the platform answers it: a display name and the image bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true reports the provider as ready, so Robolectric can attach it under its
         * authority.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and URI are all ignored: every query gets the same single row
            // with the two OpenableColumns a caller reads for a picked file.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{"IMG_20261213_101500.jpg", 1024});
            return c;
        }
        /**
         * The MIME type is the same for every URI, whatever stream is registered for it.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The write operations do nothing, since the screens under test only read from the
         * gallery.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void smsRechargeSendsCodeNumberAmountAndPin() throws Exception {
        login();
        SMSActivityList menu = Robolectric.buildActivity(SMSActivityList.class).setup().get();
        ListView list = menu.findViewById(R.id.list_report);
        // Row 0 of the SMS menu starts the prepaid SMS screen, which is then opened from the
        // started intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SMSPrepaid sms = open(nextStarted());
        ((Spinner) sms.findViewById(R.id.oprList)).setSelection(12); // Virgin GSM
        ((EditText) sms.findViewById(R.id.pCustomermobile)).setText("9876512345");
        // The field is typed key by key rather than set, so the input filter applies; the refused
        // '.' leaves 149, as the sent text confirms.
        type(sms.findViewById(R.id.pAmount), "149."); // the '.' key is refused
        ((EditText) sms.findViewById(R.id.pPin)).setText("12");
        // A two-digit PIN is rejected by validation with the plsdigitsmspin message before any
        // confirmation dialog appears.
        sms.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains(sms.getString(R.string.plsdigitsmspin)));
        ((EditText) sms.findViewById(R.id.pPin)).setText(PIN);
        sms.findViewById(R.id.button4).performClick();
        // Only after confirmation does the screen ask for SEND_SMS, which the next assertion
        // checks.
        confirm();
        // the app asks for SEND_SMS; the user allows it
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(sms).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests itself, so the grant and the callback
        // are both delivered by hand, with request code 33.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        sms.onRequestPermissionsResult(33, new String[]{Manifest.permission.SEND_SMS}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9999999999", sent.getDestinationAddress());
        // The text is space-separated: the code of operator item 12, the customer number, the
        // whole amount 149 and the PIN, which the assertion shows is 1234.
        assertEquals("VG 9876512345 149 1234", sent.getText());
    }

    @Test
    public void kycDocumentsFromGalleryAndCamera() throws Exception {
        // Both permissions are granted in advance, so the picker and the camera open without a
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/31");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is encoded once; the supplier below wraps those bytes in a new stream on
        // every open, because the same URI is read for two documents.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        New_KYCUpload kyc = tile(login(), R.string.kyc_upload);
        ((EditText) kyc.findViewById(R.id.proof_pancard_no)).setText("ABCDE1234F");
        ((EditText) kyc.findViewById(R.id.proof_aadhaarcard_no)).setText("999911112222");
        // Submitting with numbers but no images checks that the PAN image is the first thing
        // required.
        kyc.findViewById(R.id.submitBtn).performClick();
        assertTrue(dialogText().contains("Please Select Pan Card Image"));
        // PAN from the gallery: a content URI
        kyc.findViewById(R.id.proof_pancard_image).performClick();
        // Choice 1 of the source dialog is the gallery and choice 0 the camera, as the asserted
        // intent actions show.
        pickInDialog(1);
        ShadowActivity.IntentForResult gallery = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // receiveResult hands the picked URI to the screen's result handler as if the gallery had
        // returned it.
        shadowOf(kyc).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Aadhaar front from the gallery too, back from the camera: a small bitmap in "data"
        kyc.findViewById(R.id.proof_aadhaarcard_image).performClick();
        pickInDialog(1);
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        kyc.findViewById(R.id.proof_aadhaarcardback_image).performClick();
        pickInDialog(0);
        ShadowActivity.IntentForResult camera = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries only a small Bitmap in the "data" extra, not a URI, so the
        // screen must handle both kinds of result.
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        kyc.findViewById(R.id.submitBtn).performClick();
        // Three images are counted: PAN, Aadhaar front and Aadhaar back.
        waitDialog("uploaded (3 image(s))");
        assertEquals("ABCDE1234F", PortalServer.rows("kyc").get(0).get("PAN"));
    }

    @Test
    public void prepaidOperatorCheckRecharges() throws Exception {
        // The screen is started by intent because no menu entry opens it.
        PrepaidOperatorCheck p = open(new Intent(login(), PrepaidOperatorCheck.class));
        Spinner operator = p.findViewById(R.id.oprList);
        ((EditText) p.findViewById(R.id.pCustomermobile)).setText("7000012345");
        // After the number is entered, the operator spinner moves off position 0 by itself, so the
        // operator is looked up from the number before the amount is entered.
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        ((EditText) p.findViewById(R.id.pAmount)).setText("239");
        ((EditText) p.findViewById(R.id.pPin)).setText(PIN);
        p.findViewById(R.id.button4).performClick();
        confirm();
        waitDialog("Success");
        assertTrue(PortalServer.state("txn"), PortalServer.state("txn").contains("\"SERVICENAME\":\"Jio\""));
        // 4761 is the 5000 balance the other tests' arithmetic implies, less the 239 recharge.
        assertEquals(4761.0, PortalServer.balance(MOBILE), 0.001);
    }

    @Test
    public void downlineMemberRegistered() throws Exception {
        Registration reg = tile(loginAs(DIST, DIST_PWD), R.string.txt_Registration);
        Spinner group = reg.findViewById(R.id.sGroup), pattern = reg.findViewById(R.id.sDiscount), state = reg.findViewById(R.id.sState);
        // The group list is filled asynchronously; a count above 1 means real entries have arrived
        // after the first item.
        waitFor(() -> group.getAdapter() != null && group.getAdapter().getCount() > 1);
        ((EditText) reg.findViewById(R.id.firm)).setText("Sai Mobile Point");
        ((EditText) reg.findViewById(R.id.fname)).setText("Sai");
        ((EditText) reg.findViewById(R.id.lname)).setText("Pawar");
        ((EditText) reg.findViewById(R.id.mobile)).setText("98220");
        reg.findViewById(R.id.btnRegister).performClick();
        // A five-digit mobile fails the length check with the mobilelength message before anything
        // is sent.
        assertTrue(dialogText(), dialogText().contains(reg.getString(R.string.mobilelength)));
        ((EditText) reg.findViewById(R.id.mobile)).setText("9822055667");
        ((EditText) reg.findViewById(R.id.et_address)).setText("4 Camp Road");
        ((EditText) reg.findViewById(R.id.pancard)).setText("ABCPP1234Q");
        ((EditText) reg.findViewById(R.id.aadharno)).setText("999955556666");
        ((EditText) reg.findViewById(R.id.pincode)).setText("411001");
        pattern.setSelection(1);
        group.setSelection(1);
        assertTrue(state.getCount() > 0);
        // The last state is chosen only after checking the list is non-empty, so a count of 0
        // would fail clearly rather than select -1.
        state.setSelection(state.getCount() - 1);
        reg.findViewById(R.id.btnRegister).performClick();
        waitDialog("registered with code");
        String member = PortalServer.state("member:9822055667");
        // PARENTID shows the member is filed under the logged-in distributor, and item 1 of the
        // discount spinner maps to the Gold pattern.
        assertTrue(member, member.contains("\"FIRM\":\"Sai Mobile Point\"") && member.contains("\"PARENTID\":\"1000\"") && member.contains("\"PATTERN\":\"Gold\""));
    }

    @Test
    public void loginEnquiryTabShowsBothTabs() throws Exception {
        LoginEnquiryTab tabs = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        // tabHost is read straight from the activity's field to inspect the specs it built.
        org.robolectric.shadows.ShadowTabHost host = shadowOf(tabs.tabHost);
        assertEquals(tabs.getString(R.string.btn_login), shadowOf(host.getSpecByTag("tab1")).getIndicatorLabel());
        assertEquals(LoginActivity.class.getName(), shadowOf(host.getSpecByTag("tab1")).getContentAsIntent().getComponent().getClassName());
        assertEquals("tab1", tabs.tabHost.getCurrentTabTag());
        // the enquiry tab's screen starts from its own intent
        Activity enquiry = open(shadowOf(host.getSpecByTag("tab2")).getContentAsIntent());
        assertEquals(Enquiry.class, enquiry.getClass());
    }

    @Test
    public void paytmUpiOpensPaymentLink() throws Exception {
        PaytmUPI paytm = open(new Intent(login(), PaytmUPI.class));
        ((EditText) paytm.findViewById(R.id.et_amount)).setText("");
        paytm.findViewById(R.id.btnSubmit).performClick();
        // An empty amount is rejected with the plsenteramnt message before any request.
        assertTrue(dialogText(), dialogText().contains(paytm.getString(R.string.plsenteramnt)));
        ((EditText) paytm.findViewById(R.id.et_amount)).setText("120");
        paytm.findViewById(R.id.btnSubmit).performClick();
        // The started intent is a chooser; the UPI intent it wraps carries the payment URI.
        Intent upi = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The amount is formatted with two decimals, so 120 becomes 120.00 in the am parameter.
        assertTrue(String.valueOf(upi.getData()), upi.getData().toString().contains("&am=120.00&tr="));
        assertEquals(1, PortalServer.rows("upiorder").size());
        // opening the screen sent nothing: the one request is the submit's
        assertEquals(1, requests().split("PU_UPIRequest", -1).length - 1);
    }
}
