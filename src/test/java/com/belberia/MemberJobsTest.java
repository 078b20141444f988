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

/** Issue 14 parts 8-11: SMS recharge, KYC upload, downline registration and the screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends JobsHelper {

    /** The gallery's content provider as the platform answers it: a display name and the image bytes. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{"IMG_20261213_101500.jpg", 1024});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void smsRechargeSendsCodeNumberAmountAndPin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        SMSActivityList menu = Robolectric.buildActivity(SMSActivityList.class).setup().get();
        ListView list = menu.findViewById(R.id.list_report);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SMSPrepaid sms = open(nextStarted());
        ((Spinner) sms.findViewById(R.id.oprList)).setSelection(2);
        ((EditText) sms.findViewById(R.id.pCustomermobile)).setText("9876512345");
        ((EditText) sms.findViewById(R.id.pAmount)).setText("149");
        ((EditText) sms.findViewById(R.id.pPin)).setText("12");
        sms.findViewById(R.id.button4).performClick();
        assertTrue(dialogText(), dialogText().contains(sms.getString(R.string.plsdigitsmspin)));
        ((EditText) sms.findViewById(R.id.pPin)).setText(PIN);
        sms.findViewById(R.id.button4).performClick();
        confirm();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / " + dialogText(), sent);
        assertEquals("9999999999", sent.getDestinationAddress());
        assertEquals("A 9876512345 149 1234", sent.getText());
    }

    @Test
    public void kycDocumentsFromGalleryAndCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/31");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        New_KYCUpload kyc = tile(login(), R.string.kyc_upload);
        ((EditText) kyc.findViewById(R.id.proof_pancard_no)).setText("ABCDE1234F");
        ((EditText) kyc.findViewById(R.id.proof_aadhaarcard_no)).setText("999911112222");
        kyc.findViewById(R.id.submitBtn).performClick();
        assertTrue(dialogText().contains("Please Select Pan Card Image"));
        // PAN from the gallery: a content URI
        kyc.findViewById(R.id.proof_pancard_image).performClick();
        pickInDialog(1);
        ShadowActivity.IntentForResult gallery = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(kyc).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Aadhaar front from the gallery too, back from the camera: a small bitmap in "data"
        kyc.findViewById(R.id.proof_aadhaarcard_image).performClick();
        pickInDialog(1);
        shadowOf(kyc).receiveResult(shadowOf(kyc).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        kyc.findViewById(R.id.proof_aadhaarcardback_image).performClick();
        pickInDialog(0);
        ShadowActivity.IntentForResult camera = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        kyc.findViewById(R.id.submitBtn).performClick();
        waitDialog("uploaded (3 image(s))");
        assertEquals("ABCDE1234F", PortalServer.rows("kyc").get(0).get("PAN"));
    }

    @Test
    public void screensNothingOpensStartAndWork() throws Exception {
        login();
        PrepaidOperatorCheck p = Robolectric.buildActivity(PrepaidOperatorCheck.class).setup().get();
        Spinner operator = p.findViewById(R.id.oprList);
        ((EditText) p.findViewById(R.id.pCustomermobile)).setText("7000012345");
        waitFor(() -> operator.getSelectedItemPosition() > 0);
        ((EditText) p.findViewById(R.id.pAmount)).setText("239");
        ((EditText) p.findViewById(R.id.pPin)).setText(PIN);
        p.findViewById(R.id.button4).performClick();
        confirm();
        waitDialog("Success");
        assertTrue(PortalServer.state("txn"), PortalServer.state("txn").contains("\"SERVICENAME\":\"Jio\""));
        assertEquals(4761.0, PortalServer.balance(MOBILE), 0.001);

        LoginEnquiryTab tabs = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        assertNotNull(tabs.getTabHost());
    }
}
