/*
 * Fetches a payment QR image and a payment link in one SOAP call, then lets the user pay, save or
 * share them. fetchQrCode runs last in onCreate, after the views are bound, because its response
 * writes into qrImageView. It stores the link and the Base64 image text in the upiLink and
 * qrCodeData fields, which the three button handlers read later. The pay button puts the typed
 * amount into the link and opens a chooser. The download and share buttons both write the decoded
 * image to a fixed file through saveBase64Image. The share button then hands that file to one
 * fixed app package.
 */
package com.belberia;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import com.norvalia.BeansLib.ServiceConfig;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belberia.CrashingReport.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class IcIcIUPI  extends BaseActivity {

    String upiLink = "";
    String qrCodeData = "";
    ImageView qrImageView;
    EditText amountField;
    File qrFile;
    /**
     * A separate BaseActivity instance, used here only to get the storage directory in
     * saveBase64Image.
     */
    BaseActivity storageHelper = new BaseActivity();

    /**
     * Builds alert text in a fixed order. No network comes first, then "TimeoutException" in the
     * error detail, then HTTP 404, then "ServerError" in the detail, and otherwise the error's own
     * message. For example, a timeout with tag "GetQRCode" gives "GetQRCode  " followed by the
     * timeout and try-again strings.
     */
    public static String createErrorMessage(Context mContext, String tag,  ANError anError) {
        String msg = "";
        if(!BasePage.isNetworkConnected(mContext))
        {
            msg =  tag +"  " + mContext.getResources().getString(R.string.checkinternet) + " "+ mContext.getResources().getString(R.string.tryAgain);

        }
        else {
            if (anError.getErrorDetail().contains("TimeoutException")) {
                msg = tag + "  " + mContext.getResources().getString(R.string.timeout) + " " + mContext.getResources().getString(R.string.tryAgain);
            } else if (anError.getErrorCode() == 404) {
                msg = tag + "  " + mContext.getResources().getString(R.string.error_occured) + " " + mContext.getResources().getString(R.string.tryAgain);
            } else if (anError.getErrorDetail().contains("ServerError")) {
                msg = tag + "  " + mContext.getResources().getString(R.string.serverError) + " " + mContext.getResources().getString(R.string.tryAgain);
            } else {
                msg = tag +"  " + anError.getMessage() + " " + mContext.getResources().getString(R.string.tryAgain);
            }
        }
        return msg;
    }
    private void fetchQrCode() {
        try {
            // Returns early without the wait dialog when offline, so nothing has to be dismissed.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showWaitDialog(this);
            // The mobile number and SMS password come from the static ResponseStatus and must be
            // non-null, because trim is called on both.
            String xmlstr = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>"+ ResponseStatus.getMobileNo().trim() +"</MOBILENO><SMSPWD>"+ ResponseStatus.getSmsPassword().trim()+"</SMSPWD></MRREQ>", "GetQRCode");

            // The envelope is sent as raw bytes with a SOAP 1.2 content type. getBytes uses the
            // platform default charset.
            AndroidNetworking.post(ServiceConfig.getBaseUrl() + "OtherService.asmx").setContentType("application/soap+xml").addByteBody(xmlstr.getBytes()).setTag("GetQRCode").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {

                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(IcIcIUPI.this, createErrorMessage(IcIcIUPI.this, "GetQRCode", anError), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    // An empty reply shows the error alert, which also closes the wait dialog.
                    if (!response.isEmpty()) {
                        JSONObject jsnobject;
                        try {
                            int indexOfStart = response.indexOf("{");
                            int indexOfEnd = response.lastIndexOf("}");
                            String json_string = response.substring(indexOfStart, indexOfEnd + 1);

                            jsnobject = new JSONObject(json_string);
                            JSONObject mainObj = jsnobject.getJSONObject("MRRESP");
                            // On success STMSG is an object holding the UPI and QRC fields; on
                            // failure it is read as a plain message string.
                            int stcode = mainObj.getInt("STCODE");
                            BasePage.dismissWaitDialog();
                            if (stcode == 0) {
                                JSONObject msg = mainObj.getJSONObject("STMSG");
                                upiLink = msg.getString("UPI");
                                if (!upiLink.equals("")) {
                                    // The service encodes "&" as "$$". For example, "x$$am="
                                    // becomes "x&am=", which the pay button needs in order to find
                                    // "&am=".
                                    upiLink = (upiLink.replace("$$", "&"));
                                }

                                qrCodeData = msg.getString("QRC");
                                if (!qrCodeData.equals("")) {
                                    // A null bitmap means the bytes were not a decodable image, so
                                    // a placeholder is shown instead.
                                    Bitmap img = decodeQrBitmap(qrCodeData);
                                    if (img != null) {
                                        qrImageView.setImageBitmap(img);
                                    } else {
                                        qrImageView.setImageResource(R.drawable.imagenotavailable);
                                    }
                                }
                            }
                            else
                            {
                                // A non-zero code shows the service's own message. The link and QR
                                // fields keep their earlier values.
                                BasePage.showAlert(IcIcIUPI.this, mainObj.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissWaitDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissWaitDialog();
                        }

                    } else {
                        BasePage.showAlert(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode as an image. Base64.decode throws
     * IllegalArgumentException on text that is not valid Base64.
     */
    private Bitmap decodeQrBitmap(String base64Image) {
        byte[] decodeString = Base64.decode(base64Image.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code of the UPI payment chooser
        if (requestCode == 123) {
            // The amount is cleared whenever the chooser returns, whatever the resultCode.
            amountField.setText("");
        }
    }
    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the user goes back to HomePage with CLEAR_TOP,
        // which removes the screens above it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            Intent j = new Intent(IcIcIUPI.this, HomePage.class);
            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(j);
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciupi);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Do not create a new CrashHandler if already its same class object
        if (!(handler instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(IcIcIUPI.this));

        ActionBar actionbar = getSupportActionBar();
        // Assumes the theme provides an action bar; with a null actionbar this line would throw.
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney) + "</font>"));

        // Asks for both storage permissions with request code 1 when they are not yet granted.
        String[] permissionArrays = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        if (BasePage.hasPermissions(this, permissionArrays)) {
        } else {
            ActivityCompat.requestPermissions(this, permissionArrays,
                    1);
        }

        Button btndown = (Button)findViewById(R.id.btndownload);
        Button btnshare = (Button)findViewById(R.id.btnshare);

        Button btnupi = (Button)findViewById(R.id.btnupipayment);
        amountField = findViewById(R.id.et_amount);
        qrImageView = findViewById(R.id.iv_qrcode);

       btnupi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent upiIntent = new Intent();
                // Nothing happens until a successful fetch has set the link.
                if (!(upiLink.equals(""))) {

                    // The amount is inserted right after "&am=". For example, "...&am=&cu=" with
                    // "150" typed becomes "...&am=150&cu=". A link without "&am=" is used
                    // unchanged.
                    String newString = upiLink.replace("&am=", "&am=" + amountField.getText().toString());
                    upiIntent.setAction(Intent.ACTION_VIEW);
                    upiIntent.setData(Uri.parse(newString));
                    Intent UPIReceiver = Intent.createChooser(upiIntent, "Pay with...");

                    startActivityForResult(UPIReceiver, 123);

                }
            }
        });
        btndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Saving depends on the link being set, not on the QR text.
                    if(!upiLink.equals("")) {
                        try {
                            Bitmap img = decodeQrBitmap(qrCodeData); // QR code data received from webservice
                            // The fixed name means each save replaces the previous QRCode.jpeg.
                            qrFile = saveBase64Image(qrCodeData, "QRCode.jpeg", ".jpeg");
                            String message = "";
                            if (qrFile.exists() || qrFile != null) {
                                message = "Download Completed Please Check IN Filemeanger";
                                BasePage.showAlert(IcIcIUPI.this, message, R.drawable.success);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                if (qrCodeData!=null) {
                    Bitmap img = decodeQrBitmap(qrCodeData); // QR code data received from webservice
                    qrFile = saveBase64Image(qrCodeData, "QRCode.jpeg", ".jpeg");
                    if (qrFile.exists() || qrFile != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // insertImage copies the saved file into the media store and returns a
                        // content URI string, which is attached as the shared stream.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), qrFile.getAbsolutePath(), qrFile.getName(), null)));
                        // Limits the share to one package. resolveActivity returns null when that
                        // package is not installed, which leads to the "No App Found" alert.
                        shareIntent.setPackage("com.whatsapp");

                        // to check whether shareIntent is resolved
                        if (shareIntent.resolveActivity(getPackageManager()) != null) {
                            // start the activity with the shareIntent.
                            startActivity(shareIntent);
                        } else {
                            BasePage.showAlert(IcIcIUPI.this, "No  App Found", R.drawable.error);
                        }

                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
        // Fetching runs only after the image view and buttons are bound.
        fetchQrCode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Users below statusMenuLevel get only the sign-out menu. Others also get the
        // recharge-status item.
        if (AppConstants.userLevel < AppConstants.statusMenuLevel) {
            menuInflater.inflate(R.menu.menu_signout, menu);
        } else {
            menuInflater.inflate(R.menu.menu_rt, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_signout:
                logout(this);
                break;
            // Recharge status is fetched through the inherited helper, with this activity as
            // context.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public File saveBase64Image(String strBase64Image, String imagename, String imageExt) throws Exception {
        Bitmap imgSRC = BasePage.decodeBase64Bitmap(strBase64Image);//your bitmap file(image)
        File extStorage;
        String addFolder = getResources().getString(R.string.app_name) + "QRCODE";
        extStorage = storageHelper.getStorageDirectory();
        File folder = new File(extStorage.getAbsoluteFile() + "/" + addFolder);

        if (folder.exists() || folder.mkdirs()) {
        } else {
            folder.mkdirs();
        }
        File file = new File(extStorage.getAbsoluteFile() + "/" + addFolder + "/" + imagename);

        // Any existing file with the same name is removed before it is rewritten.
        if (file.exists()) {
            file.delete();
        }

        String filenames = folder.getAbsolutePath() + "/" + imagename;
        FileOutputStream out = new FileOutputStream(filenames);
        // JPEG is written at quality 90. PNG is lossless, so Android ignores the quality value.
        // Any other extension creates the file but writes no image data.
        if (imageExt.equalsIgnoreCase(".jpeg") || imageExt.equalsIgnoreCase(".jpg")) {
            imgSRC.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else if (imageExt.equalsIgnoreCase(".png")) {
            imgSRC.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        out.flush();
        // The stream is flushed and closed before the file is returned, so callers see the
        // complete image.
        out.close();

        return file;

    }

}
