/*
 * requestReceipt stores the request type, shows the wait dialog and calls fetchReceipt, which
 * picks the template for that type, wraps it in a SOAP envelope and queues a Volley POST. The
 * reply's JSON carries the file name, type and Base64 content; images and PDFs are written to
 * storage at once if the write permission is held, or after requestStoragePermission gets an
 * answer. The saved file reaches the callback either right after parsing or from
 * onRequestPermissionsResult. Images saved while the permission is already held are also shown in
 * a dialog.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.FileCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a receipt file for one transaction through a SOAP call, stores it on the device and
 * passes it to the callback. It extends AppCompatActivity but is built with new, so the
 * permission is asked for through the host activity's result registry, which hands the answer to
 * onRequestPermissionsResult below. Most request state is held in static fields, so two instances
 * running at once overwrite each other's data.
 */
public class ReceiptDownloader extends AppCompatActivity {

    /**
     * Internal codes that onRequestPermissionsResult uses to tell an image save from a PDF save;
     * they are only passed through requestStoragePermission, never to the system.
     */
    private static final int PERMISSION_REQUEST_CODE_IMAGE = 1;
    private static final int PERMISSION_REQUEST_CODE = 2;

    FileCallback callback;
    private Context context;
    /**
     * Null until a save succeeds; the response listener passes whatever it holds to the callback.
     */
    File receiptFile = null;
    public static String requestType;
    public static String transactionId;
    /**
     * Holds the Base64 file content from FI; kept in a field so a later permission answer can
     * still save it.
     */
    private String fileId;
    public static String fileType;
    public static String fileName;
    public static String soapTemplate;
    public static String soapBody;
    BasePage basePage;
    JSONObject rootJson;
    JSONObject mrResponse;
    /**
     * Raw text of the latest reply, shared across instances.
     */
    public static String lastResponse = "";
    /**
     * transactionId is static, so constructing another downloader changes the id every later
     * fetchReceipt uses.
     */
    public ReceiptDownloader(Context context, FileCallback callback,String transId){
        this.context = context;
        this.callback = callback;
        transactionId=transId;
    }

    /**
     * Decodes the Base64 text and writes it as fileName inside an app-named folder of the storage
     * directory, replacing any file already there. A null argument leaves decodedBytes null, so
     * the write below throws and the caller's catch shows the error.
     */
    private File saveBase64ToFile(String fileId) throws Exception {
        long milis = System.currentTimeMillis();

        byte[] decodedBytes = null;
        if (fileId != null) {
            decodedBytes = Base64.decode(fileId, Base64.DEFAULT);
        }
        // basePage comes from requestReceipt, so that call must have run.
        File root = basePage.getStorageDirectory();
        File file = new File(root.getAbsoluteFile() + "/" + ServiceConfig.getAppName());
        if (!file.exists()) {
            // A failed mkdirs is tried once more; if the folder still cannot be made, opening the
            // output stream below throws.
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }
        File filepath = new File(root.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + fileName);
        String basePath = file.getCanonicalPath() + File.separator;
        // fileName comes from the server, so its canonical path must stay inside the app folder: a
        // name like "../a.pdf" resolves to the storage root, fails this check and throws
        // IOException before anything is written.
        if (!filepath.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        if (filepath.exists()) {
            filepath.delete();
        }
        // Writes to the same location as filepath, which is what gets returned.
        String outputPath = file.getAbsolutePath() + "/" + fileName;
        FileOutputStream fo = new FileOutputStream(outputPath);
        fo.write(decodedBytes);
        fo.flush();
        fo.close();
        return filepath;

    }

    protected void fetchReceipt() {

        // An unknown request type keeps the previous template
        switch (requestType) {

            // Both known types use the same builder and differ only in the code sent with the
            // transaction id.
            case "GetTopupRequestReceipt":
                soapTemplate = MrRequestBuilder.buildOrderOrTransactionRequest("GTRR", transactionId
                );
                break;
            case "GetOfflineTransactionReceipt":
                soapTemplate = MrRequestBuilder.buildOrderOrTransactionRequest("OFFTRNREC", transactionId
                );
                break;
        }

        // Build the SOAP envelope
        soapBody = BasePage.buildSoapEnvelope(soapTemplate, requestType);

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            // Method 1 is Volley's POST; the envelope is sent through the getBody override.
            Request<String> strReq = new StringRequest(
                    1,

                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("252", response);
                            // Once the reply arrives, other requests queued under the same tag are
                            // dropped.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            lastResponse = response;
                            if (response != null && !response.isEmpty()) {
                                try {
                                        // Cuts the JSON out of the SOAP reply between the first
                                        // "{" and the last "}"; a reply without braces throws in
                                        // substring and ends in the generic catch.
                                        rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + rootJson);
                                        mrResponse = rootJson.getJSONObject("MRRESP");
                                        String statusCode = mrResponse.getString("STCODE");
                                        ResponseStatus.setStatusCode(statusCode);

                                        if (statusCode.equals("0")) {
                                            JSONObject stMsgObj = mrResponse.getJSONObject("STMSG");
                                            // FN is the base name, FT the extension with its dot
                                            // and FI the Base64 content; all three are kept in
                                            // fields for the permission path.
                                            fileName = stMsgObj.getString("FN");
                                            fileType = stMsgObj.getString("FT");
                                            fileId = stMsgObj.getString("FI");

                                            // FT is compared case-insensitively with a leading
                                            // dot, so ".JPG" matches; a type other than the three
                                            // image kinds and ".pdf" saves nothing, and the
                                            // callback gets the current receiptFile.
                                            if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")) {
                                                try {
                                                    // The cast below requires context to be an Activity;
                                                    // without the permission both rationale branches
                                                    // make the same request, and the save moves to
                                                    // onRequestPermissionsResult with the image code.
                                                    if (ContextCompat.checkSelfPermission(context,
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                                        // Permission is not granted
                                                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                            requestStoragePermission(PERMISSION_REQUEST_CODE_IMAGE);

                                                        } else {

                                                            requestStoragePermission(PERMISSION_REQUEST_CODE_IMAGE);

                                                            // The callback method gets the
                                                            // result of the request.
                                                        }
                                                    } else {

                                                        // Permission has already been granted
                                                        receiptFile = basePage.saveBase64Image(fileId, fileName + fileType, fileType);
                                                        // The image is saved under fileName plus fileType
                                                        // and also shown in a dialog decoded from the same
                                                        // Base64 text.
                                                        showImageDialog(fileId);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Crashlytics.logException((e));
                                                    BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                                }
                                            } else if (fileType.equalsIgnoreCase(".pdf")) {
                                                // PDF saves use fileName as given, without fileType
                                                // appended, and go through saveBase64ToFile instead
                                                // of BasePage.
                                                try {
                                                    if (ContextCompat.checkSelfPermission(context,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                            requestStoragePermission(PERMISSION_REQUEST_CODE);
                                                        } else {
                                                            requestStoragePermission(PERMISSION_REQUEST_CODE);
                                                        }

                                                    } else {
                                                        receiptFile = saveBase64ToFile(fileId);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Crashlytics.logException((e));
                                                    BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                                }

                                            }

                                        } else {

                                            // A non-zero status leaves the file unsaved; STMSG is
                                            // then the message text.
                                            String message = mrResponse.getString("STMSG");
                                            ResponseStatus.setStatusMessage(message);
                                        }
                                        // When permission was requested, this runs before the
                                        // answer arrives, so receiptFile is still null on a first
                                        // download and the callback runs again from
                                        // onRequestPermissionsResult after a grant.
                                        BasePage.dismissWaitDialog();
                                        callback.onFileDownloaded(receiptFile);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException((e));
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException((e));
                                    e.printStackTrace();
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures show an alert built by basePage and do not
                            // call the callback.
                            VolleyLog.d("252", "Error: " + error.getMessage());
                            Crashlytics.logException((error));
                            BasePage.dismissWaitDialog();
                            String message = basePage.buildErrorMessage(context, "252", error);
                            BasePage.showAlert(context, message, R.drawable.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request; soapBody is set earlier in fetchReceipt.
                    return  soapBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT_MS,1,1));
            // Timeout from AppConstants, one retry, and the same timeout on the retry.
            AppController.getInstance().addToRequestQueue(strReq,
                    "TrnStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException((e));
        }

    }


    /**
     * Entry point: type must be one of the two names handled in fetchReceipt to get a fresh
     * template; basePage is created here because the listeners and the saves use it.
     */
    public void requestReceipt(String type) {

        requestType = type;
        basePage = new BasePage();
        BasePage.showWaitDialog(context);
        fetchReceipt();
    }

    /**
     * Asks the host activity for the storage permission. The system answers that activity, not
     * this object, so the request goes through the host's result registry and the answer is
     * passed on to onRequestPermissionsResult with the given request code.
     */
    private void requestStoragePermission(final int requestCode) {
        // A one-slot array lets the callback reach the launcher, which exists only after register
        // returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // This registry overload takes no lifecycle owner, so unregistering is left to the caller
        // and done first in the callback; context must be a ComponentActivity for the cast.
        ActivityResultLauncher<String> request = ((ComponentActivity) context).getActivityResultRegistry().register(
                "ReceiptDownloader", new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    // The boolean answer becomes the one-element result array that
                    // onRequestPermissionsResult expects.
                    onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                });
        launcher[0] = request;
        request.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the two internal codes are handled; any other code leaves the switch with no
        // effect.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Saves the PDF from the fileId kept by the response listener and passes
                        // it to the callback, which already got the earlier value of receiptFile
                        // after parsing.
                        receiptFile = saveBase64ToFile(fileId);
                        BasePage.dismissWaitDialog();
                        callback.onFileDownloaded(receiptFile);
                    } catch (Exception e) {
                        BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {

                    // On denial nothing is saved and the callback is not called again.
                    BasePage.showAlert(context, "Permission Compulsary for PDF Save", R.drawable.error);

                }
                return;
            }
            case PERMISSION_REQUEST_CODE_IMAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Unlike the already-granted path in fetchReceipt, the image is saved here
                        // without being shown in a dialog.
                        receiptFile = basePage.saveBase64Image(fileId, fileName + fileType, fileType);
                        BasePage.dismissWaitDialog();
                        callback.onFileDownloaded(receiptFile);
                    } catch (Exception e) {
                        BasePage.showAlert(context, "252  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {

                    BasePage.showAlert(context, "Permission Compulsary for Image Save", R.drawable.error);

                }
                return;
            }
        }
    }

    /**
     * Shows the Base64 image in a cancelable untitled dialog; requestWindowFeature has to come
     * before setContentView, as Android requires.
     */
    void showImageDialog(String encodedImage) {
        final Dialog dialog2 = new Dialog(context);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.image_view_layout);
        dialog2.setCancelable(true);
        ImageView myImage = dialog2.findViewById(R.id.imageview);
        Bitmap bitmap = BasePage.decodeBase64Bitmap(encodedImage);
        myImage.setImageBitmap(bitmap);
        dialog2.show();

    }
}
