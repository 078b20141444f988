/*
 * Collects identity-proof numbers and images and uploads them for one member in a single request.
 * Tapping a proof's image records that proof's name in selectedProof and opens a camera-or-gallery
 * picker. The result comes back to onActivityResult, which decodes the image, shows it in that
 * proof's ImageView and stores it as encoded data plus a jpg or png type in the matching field
 * pair. On submit, the typed numbers are checked and uploadKyc sends every number, image and type
 * field with memberCode, then reads a JSON status out of the response. memberCode starts as the
 * logged-in member's code and, for users at the last level, can be switched to a member chosen
 * from an autocomplete list.
 */
package com.belberia;

import android.Manifest;
import com.norvalia.BeansLib.ServiceConfig;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberSummaryBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belberia.CrashingReport.CrashHandler;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the searchMembers, hideKeyboard and getFileNameFromUri
 * calls used below. It implements the permission library's PermissionCallback, whose
 * onPermissionsGranted is left with an empty body at the end.
 */
public class New_KYCUpload extends BaseActivity implements com.caltenex.permissionmadeeasy.intefaces.PermissionCallback {
    /**
     * One view per proof. Each is both the tap target that opens the picker and the preview of the
     * chosen image, and is reset to the gallery icon after a successful upload.
     */
    private ImageView panImage, aadhaarImage, drivingImage, electionImage, gstImage, aadhaarBackImage;
    /**
     * Number inputs; the Aadhaar back side has none. The submit handler requires PAN plus at least
     * one of the other four.
     */
    private EditText panNo, aadhaarNo, drivingNo, electionNo, gstNo;
    private AutoCompleteTextView memberSearch;
    private LinearLayout memberLayout;
    /**
     * Filled by searchMembers only for last-level users. While it is null the adapter, radio
     * listener and item listener are never attached.
     */
    private ArrayList<MemberSummaryBean> memberList = null;
    /**
     * Holds memberList for the autocomplete; onItemClick reads the picked member from it by
     * position.
     */
    private com.belberia.adapter.FirmAdapter memberAdapter;
    /**
     * Member the upload is made for: set from ResponseStatus in onCreate, restored by checking
     * Self, cleared when Self is unchecked, and set again only by picking a list entry.
     */
    private String memberCode = "";
    /**
     * Encoded image per proof, filled in onActivityResult; an empty value means no image was
     * chosen, and only an empty PAN value blocks submit. Each data field is paired with the Type
     * field of the same proof below.
     */
    private String panImageData = "";
    private String aadhaarImageData = "";
    private  String drivingImageData = "";
    private String electionImageData = "";
    private  String gstImageData = "";
    private String aadhaarBackImageData = "";
    /**
     * Holds "jpg" or "png", set together with the matching data field and sent beside it; stays
     * empty for proofs with no image.
     */
    private String panImageType = "";
    private String aadhaarImageType = "";
    private String drivingImageType = "";
    private String electionImageType = "";
    private String gstImageType = "";
    private String aadhaarBackImageType = "";
    private RadioButton selfRadio;
    // Which proof the next picked or captured image belongs to
    private static String selectedProof = "";
    private Button submitButton;
    /**
     * Set in onCreate by SDK level: READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE below
     * that. Requested with code 200 when the gallery is chosen without image permission.
     */
    String[] galleryPermissions;

    /**
     * Sends all proofs in one request and reports the outcome in an alert; when offline it only
     * shows the connection alert. The five numbers are passed in, while images, types and
     * memberCode are read from fields, so those must already be set. The send is asynchronous: the
     * wait dialog shown here is dismissed by whichever listener method runs.
     */
    private void uploadKyc(final String PanNo, final String AdarNo, final String ElcNo, final String gstNum, final String DLNo) {
        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showWaitDialog(this);
                // Argument order pairs each number with its image data and type, after the "MKU"
                // code and memberCode. The Aadhaar number is followed by both the front and back
                // image pairs, and the GST pair comes last.
                final String req = MrRequestBuilder.buildKycDocumentsRequest("MKU", this.memberCode, PanNo, this.panImageData, this.panImageType, AdarNo, this.aadhaarImageData, this.aadhaarImageType, this.aadhaarBackImageData, this.aadhaarBackImageType, DLNo, this.drivingImageData, this.drivingImageType, ElcNo, this.electionImageData, this.electionImageType, gstNum, this.gstImageData, this.gstImageType);
                // The same name is used for the envelope's operation and as the request tag.
                final String str = "MemberKYCUpload";
                final String temp = BasePage.buildSoapEnvelope(req, str);
                // Posted to the configured base URL plus Service.asmx, with the envelope bytes as
                // the raw body and SOAP XML as the content type.
                final ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "Service.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(temp.getBytes());
                requestBuilder.setTag(str);
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(final ANError error) {
                        BasePage.dismissWaitDialog();
                        // A non-zero code comes with a body worth logging beside the detail; with
                        // code 0 only the detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("Orlin", "onError errorCode : " + error.getErrorCode());
                            Log.d("Orlin", "onError errorBody : " + error.getErrorBody());
                            Log.d("Orlin", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("Orlin", "onError errorDetail : " + error.getErrorDetail());
                        }
                        // The user sees the same generic message whatever kind of error occurred.
                        BasePage.showAlert(New_KYCUpload.this, New_KYCUpload.this.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(final String response) {
                        BasePage.dismissWaitDialog();
                        // An empty body only closes the wait dialog; no alert is shown and the
                        // form stays as it is.
                        if (!response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                            try {
                                // The JSON sits inside the envelope text, so the span from the
                                // first { to the last } is parsed. For example, text ending in
                                // {"MRRESP":{"STCODE":0,"STMSG":"Done"}} plus closing tags yields
                                // that object. With no braces, indexOf gives -1 and substring
                                // throws, which lands in the catch below and shows the generic
                                // error.
                                final JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("Orlin", "" + obj);
                                final JSONObject post = obj.getJSONObject("MRRESP");
                                // STCODE 0 means success. Any other value shows STMSG as an error
                                // and leaves the previews and fields untouched so the user can
                                // correct and resend.
                                if (post.getInt("STCODE") == 0) {
                                    BasePage.showAlert(New_KYCUpload.this, post.getString("STMSG"), R.drawable.success);
                                    // On success every preview, including the Aadhaar back, goes
                                    // back to the gallery icon and the five number fields are
                                    // cleared.
                                    panImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    aadhaarImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    aadhaarBackImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    drivingImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    electionImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    gstImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    panNo.setText("");
                                    aadhaarNo.setText("");
                                    drivingNo.setText("");
                                    electionNo.setText("");
                                    gstNo.setText("");
                                    // Records in ResponseStatus that KYC is done, with status 1
                                    // and a fixed message.
                                    ResponseStatus.setKycStatus(1);
                                    ResponseStatus.setKycMessage("KYC Already Completed");
                                } else {
                                    BasePage.showAlert(New_KYCUpload.this, post.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                BasePage.showAlert(New_KYCUpload.this, New_KYCUpload.this.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Failures while building or queuing the request are only printed; no alert is shown
            // for them.
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }




    /**
     * Checks READ_MEDIA_IMAGES whatever the SDK level. A false result makes the gallery option
     * request galleryPermissions instead of opening the picker.
     */
    private Boolean hasImagePermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The picked image's URI comes back in the intent data to onActivityResult under request code
     * 1.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Code 200 lets onRequestPermissionsResult open the gallery once the first requested
     * permission is granted.
     */
    private void requestGalleryPermission() {
        requestPermissions(galleryPermissions, 200);
    }

    /**
     * The values go straight into the layout params, so they are pixels; the parameter order is
     * height then width. Callers pass 200 high by 150 wide, and FIT_XY stretches the image to that
     * box without keeping its aspect ratio.
     */
    private void resizeImageView(int height, int width, ImageView imageView) {
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Option 0 is the camera, which returns under request code 100, and option 1 is the gallery,
     * under code 1. The camera intent is launched only once its permission has been granted;
     * otherwise the permission is requested instead.
     */
    private void showImagePickerDialog() {
        final String[] options = new String[]{"Camera", "Gallery"};

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Pick Image From");

        // which is the index into options, so 0 is Camera and 1 is Gallery; any other value does
        // nothing.
        b.setItems(options, (dialogInterface, which) -> {
            if (which == 0) {
                String[] permissions = {Manifest.permission.CAMERA};
                // Asked with code 1, which onRequestPermissionsResult has no branch for, so after
                // granting, the user must pick Camera again to start the capture.
                if (!BasePage.hasPermissions(this, permissions)) {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    return;
                }

                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");

                // No output URI is put on the intent, so the camera returns only a small bitmap in
                // the "data" extra, which the code-100 branch of onActivityResult reads.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(i, 100);

            } else if (which == 1) {
                if (hasImagePermission()) {
                    openGallery();
                } else {
                    requestGalleryPermission();
                }
            }
        });

        // show returns at once without waiting for a choice, so the caller's later assignment of
        // selectedProof runs before any result can arrive.
        b.create().show();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled gallery pick fails the RESULT_OK test and changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (selectedProof.equals("pancard")) {
                try {
                    Uri uri = data.getData();
                    // Picasso loads the preview in the background; the decoded bitmap is also set
                    // on the same view further down.
                    Picasso.get().load(uri).into(panImage);
                    String fileName = getFileNameFromUri(uri, this);

                    // The tests use contains, so any name with .jpg, .jpeg or .png in it passes. A
                    // name such as scan.gif gets the format alert and keeps the previous data.
                    if (fileName.toString().contains(".jpg") || fileName.toString().contains(".jpeg") || fileName.toString().contains(".png")) {
                        try {
                            // decodeStream returns null for data it cannot decode. The compress
                            // call then throws, and the outer catch prints the error.
                            Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream);

                            panImage.setImageBitmap(bitmap);
                            // Fixes the preview at 150 by 200 pixels, however large the picked
                            // image is.
                            resizeImageView(200, 150, panImage);

                            // Type and encoding follow the URI text, not the resolved name. A URI
                            // with no ".png" in it yields type jpg and JPEG data.
                            if (uri.toString().contains(".png")) {
                                panImageType = "png";
                                // Quality 40 is passed for both formats. PNG compression is
                                // lossless and ignores it, so the value only shrinks the JPEG
                                // branch's output.
                                panImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                panImageType = "jpg";
                                panImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Shown for names without a supported extension; the proof's stored data
                        // and type stay as they were.
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The other gallery branches also test the resolved file name: a content URI from the
            // gallery has no extension in it.
            if (selectedProof.equals("aadhar")) {
                // Same steps as the PAN branch, but without the Picasso load, so the preview only
                // changes once decoding succeeds.
                try {
                    Uri uri = data.getData();
                    String name = getFileNameFromUri(uri, this);
                    if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                            // Preview and encoded data come from the same decoded bitmap, so what
                            // is shown is what gets sent.
                            aadhaarImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, aadhaarImage);

                            if (uri.toString().contains(".png")) {
                                aadhaarImageType = "png";
                                aadhaarImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarImageType = "jpg";
                                aadhaarImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }

            }
            // Back side of the Aadhaar card: fills aadhaarBackImageData and its type, which the
            // request sends next to the front image under the one Aadhaar number.
            if (selectedProof.equals("aadharback")) {
                try {
                    Uri uri = data.getData();
                    String name = getFileNameFromUri(uri, this);
                    if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            // The back preview is resized like the others; it is also reset in
                            // uploadKyc after success.
                            aadhaarBackImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, aadhaarBackImage);

                            if (uri.toString().contains(".png")) {
                                aadhaarBackImageType = "png";
                                aadhaarBackImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarBackImageType = "jpg";
                                aadhaarBackImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Driving licence image: fills drivingImageData and drivingImageType, sent with the
            // number from drivingNo.
            if (selectedProof.equals("driving")) {
                try {
                    Uri uri = data.getData();
                    String name = getFileNameFromUri(uri, this);
                    if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            drivingImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, drivingImage);

                            if (uri.toString().contains(".png")) {
                                drivingImageType = "png";
                                drivingImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                drivingImageType = "jpg";
                                drivingImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Election card image: fills electionImageData and electionImageType, sent with the
            // number from electionNo.
            if (selectedProof.equals("election")) {
                try {
                    Uri uri = data.getData();
                    String name = getFileNameFromUri(uri, this);
                    if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            electionImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, electionImage);

                            if (uri.toString().contains(".png")) {
                                electionImageType = "png";
                                electionImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                electionImageType = "jpg";
                                electionImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // GST image: fills gstImageData and gstImageType, sent with the number from gstNo.
            if (selectedProof.equals("gst")) {
                try {
                    Uri uri = data.getData();
                    String name = getFileNameFromUri(uri, this);
                    if (name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, baos);

                            gstImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, gstImage);

                            if (uri.toString().contains(".png")) {
                                gstImageType = "png";
                                gstImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                gstImageType = "jpg";
                                gstImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }

        }


        // There is no result-code check here. If the camera returns no intent or no "data" extra,
        // the dereference throws into the branch's empty catch, and the earlier image stays.
        if (requestCode == 100) {
            if (selectedProof.equals("pancard")) {
                try {
                    // The thumbnail bitmap the camera puts in the "data" extra when no output URI
                    // was given.
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        // Written to a new temp file in the app cache. The .jpg suffix given here
                        // is what lets the extension check below pass.
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 keeps the copy in the file close to the captured thumbnail
                    // before it is decoded again.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The later steps rely on these writes having completed, since the file is
                        // decoded again from its URI.
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Closing before the URI is opened ensures the bytes written are on disk
                        // when decodeStream reads them.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A file URI carries the temp file's path, so the .jpg suffix appears in its
                    // text and the jpg type is chosen below.
                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            // Reads the image back from the file just written, through the same
                            // content resolver path the gallery branch uses.
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, compressedStream);
                            panImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, panImage);

                            if (uri.toString().contains(".png")) {
                                panImageType = "png";
                                // Same encoding call as the gallery branch, quality 40, so camera
                                // and gallery images are sent in the same form.
                                panImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                panImageType = "jpg";
                                panImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            // Removes the temp file once its image is stored in the fields.
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }

            }
            // Camera capture for the Aadhaar front: the same write, reread and encode steps as
            // PAN, filling aadhaarImageData and aadhaarImageType.
            if (selectedProof.equals("aadhar")) {
                try {
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, compressedStream);
                            aadhaarImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, aadhaarImage);

                            if (uri.toString().contains(".png")) {
                                aadhaarImageType = "png";
                                aadhaarImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarImageType = "jpg";
                                aadhaarImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            // Removes this branch's temp file after the front image data is
                            // stored.
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Camera capture for the Aadhaar back, filling aadhaarBackImageData and
            // aadhaarBackImageType.
            if (selectedProof.equals("aadharback")) {
                try {
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, compressedStream);
                            aadhaarBackImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, aadhaarBackImage);

                            if (uri.toString().contains(".png")) {
                                aadhaarBackImageType = "png";
                                aadhaarBackImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                aadhaarBackImageType = "jpg";
                                aadhaarBackImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Camera capture for the driving licence, filling drivingImageData and
            // drivingImageType.
            if (selectedProof.equals("driving")) {
                try {
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, compressedStream);
                            drivingImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, drivingImage);

                            if (uri.toString().contains(".png")) {
                                drivingImageType = "png";
                                drivingImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                drivingImageType = "jpg";
                                drivingImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Camera capture for the election card, filling electionImageData and
            // electionImageType.
            if (selectedProof.equals("election")) {
                try {
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, compressedStream);
                            electionImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, electionImage);

                            if (uri.toString().contains(".png")) {
                                electionImageType = "png";
                                electionImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                electionImageType = "jpg";
                                electionImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }
            // Camera capture for the GST document, filling gstImageData and gstImageType.
            if (selectedProof.equals("gst")) {
                try {
                    final Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    File tempDir = getCacheDir();
                    File image = null;
                    try {
                        image = File.createTempFile("topup", ".jpg", tempDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapdata = baos.toByteArray();

                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(image);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(image);
                    getFileNameFromUri(uri, this);
                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                        try {
                            Bitmap selectedImage = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
                            ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 0, compressedStream);
                            gstImage.setImageBitmap(selectedImage);
                            resizeImageView(200, 150, gstImage);

                            if (uri.toString().contains(".png")) {
                                gstImageType = "png";
                                gstImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40);

                            } else {
                                gstImageType = "jpg";
                                gstImageData = BasePage.encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40);
                            }
                            // Removes the temp file; each capture creates its own, so names do not
                            // collide between proofs.
                            image.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showAlert(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Returns to HomePage instead of the previous screen. CLEAR_TOP reuses a HomePage already in
     * the task and drops the screens above it, and the backpage extra is set to profile. finish
     * removes this screen, and the slide animation is applied to the switch.
     */
    @Override
    public void onBackPressed() {


        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "profile");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so the action bar shows it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.kyc_upload) + "</font>"));


        // From API 33, images are read through READ_MEDIA_IMAGES; older versions use the external
        // storage permissions. They are requested with code 1, which has no result branch, so this
        // only prompts the user up front.
        if (Build.VERSION.SDK_INT >= 33) {
            String[] permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
            galleryPermissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES};
            if (!BasePage.hasPermissions(New_KYCUpload.this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);

            }
        } else {
            String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            galleryPermissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!BasePage.hasPermissions(New_KYCUpload.this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);

            }
        }


        panNo = (EditText) this.findViewById(R.id.proof_pancard_no);
        aadhaarNo = (EditText) this.findViewById(R.id.proof_aadhaarcard_no);
        drivingNo = (EditText) this.findViewById(R.id.proof_driving_no);
        electionNo = (EditText) this.findViewById(R.id.proof_election_no);
        gstNo = (EditText) this.findViewById(R.id.proof_gst_no);
        aadhaarBackImage = (ImageView) this.findViewById(R.id.proof_aadhaarcardback_image);
        panImage = (ImageView) this.findViewById(R.id.proof_pancard_image);
        aadhaarImage = (ImageView) this.findViewById(R.id.proof_aadhaarcard_image);
        drivingImage = (ImageView) this.findViewById(R.id.proof_driving_image);
        electionImage = (ImageView) this.findViewById(R.id.proof_election_image);
        gstImage = (ImageView) this.findViewById(R.id.proof_gst_image);


        selfRadio = (RadioButton) this.findViewById(R.id.rdbSelf);
        memberSearch = (AutoCompleteTextView) this.findViewById(R.id.autoCompleteMember);
        memberLayout = (LinearLayout) this.findViewById(R.id.memberLayou);
        submitButton = (Button) this.findViewById(R.id.submitBtn);
        // Defaults to the logged-in member, so users below the last level always upload for
        // themselves.
        memberCode = ResponseStatus.getMemberCode();
        // Only users whose level equals levelCount - 1 may upload for another member. With
        // levelCount 5, level 4 sees the member section and every other level has it hidden.
        if (AppConstants.userLevel == AppConstants.levelCount - 1) {
            memberLayout.setVisibility(View.VISIBLE);
            // Empty search text is passed, so the list is loaded once here and the autocomplete
            // works on it.
            memberList = searchMembers(this, "");
            if (memberList != null) {
                memberAdapter = new com.belberia.adapter.FirmAdapter(this, R.layout.autocompletetextview_layout, memberList);
                // Suggestions start from the third typed character.
                memberSearch.setThreshold(3);
                memberSearch.setAdapter(memberAdapter);
                selfRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        // Checking Self hides the search and restores the member's own code.
                        // Unchecking shows it and empties memberCode until a suggestion is picked.
                        if (isChecked) {
                            memberSearch.setVisibility(View.GONE);
                            memberCode = ResponseStatus.getMemberCode();
                        } else {
                            memberSearch.setVisibility(View.VISIBLE);
                            memberCode = "";
                        }
                    }
                });
                memberSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Picking a suggestion sets memberCode to that member. With Self unchecked
                    // this is the only way memberCode becomes non-empty again.
                    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                        if (memberAdapter.getCount() > 0) {
                            try {
                                New_KYCUpload.this.hideKeyboard(New_KYCUpload.this);
                                final MemberSummaryBean country = memberAdapter.getItem(position);
                                memberCode = country.getMemberCode();
                            } catch (Exception e) {
                                // On failure a CrashHandler is installed as the default
                                // uncaught-exception handler, and memberCode keeps its previous
                                // value.
                                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(New_KYCUpload.this));
                            }
                        }
                    }
                });
            }
        } else {
            memberLayout.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            // Validation order is PAN number, then at least one other number, then PAN image. For
            // example, a PAN number, only a driving licence number and a picked PAN image pass,
            // and the other images may stay empty.
            public void onClick(final View v) {
                try {
                    final String PanNo, AdarNo, ElcNo, gstNum, DLNo;
                    PanNo = panNo.getText().toString();
                    AdarNo = aadhaarNo.getText().toString();
                    ElcNo = electionNo.getText().toString();
                    gstNum = gstNo.getText().toString();
                    DLNo = drivingNo.getText().toString();
                    if (PanNo.length() <= 0) {
                        BasePage.showAlert(New_KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        panNo.requestFocus();
                    } else if (AdarNo.length() <= 0 && ElcNo.length() <= 0 && gstNum.length() <= 0 && DLNo.length() <= 0) {
                        BasePage.showAlert(New_KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadhaarNo.requestFocus();
                    } else if (panImageData.equals("")) {
                        BasePage.showAlert(New_KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                        panImage.requestFocus();
                    } else {
                        // Numbers are read here and passed in, while images come from the data
                        // fields that onActivityResult filled.
                        uploadKyc(PanNo, AdarNo, ElcNo, gstNum, DLNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each image listener asks for any missing permissions, shows the picker and records the
        // proof name. That name must match the strings tested in onActivityResult.
        panImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // Assigned after show returns but before the user chooses, since the dialog does
                // not block.
                selectedProof = "pancard";
            }
        });
        aadhaarImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // "aadhar" selects the Aadhaar front branches in onActivityResult.
                selectedProof = "aadhar";
            }
        });
        aadhaarBackImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // "aadharback" selects the branches that fill the back-side fields.
                selectedProof = "aadharback";
            }
        });
        drivingImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // "driving" selects the driving licence branches.
                selectedProof = "driving";
            }
        });
        electionImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // "election" selects the election card branches.
                selectedProof = "election";
            }
        });
        gstImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                requestRequiredPermissions();
                showImagePickerDialog();
                // "gst" selects the GST branches.
                selectedProof = "gst";
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // An empty result array means the request was interrupted; nothing happens then.
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Reads index 1, so this branch needs a request of at least two permissions.
                boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && storagePermission) {
                    openGallery();
                } else {
                    Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 200) {
            if (grantResults.length > 0) {
                // galleryPermissions holds a single entry, so index 0 is the only result checked.
                boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    openGallery();
                } else {
                    Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Chooses the same permission sets as onCreate by SDK level and requests them with code 1 only
     * when one is missing. It is called just before the picker dialog is shown, so the system
     * prompt and the dialog can appear together.
     */
    public void requestRequiredPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }

        if (!BasePage.hasPermissions(New_KYCUpload.this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Callback from the permission library's interface; its body is empty, so permission results
     * reported through it cause no action.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> deniedPermissions) {

    }
}
