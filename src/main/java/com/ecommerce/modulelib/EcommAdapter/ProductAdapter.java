/*
 * Shows one product per row with name, price, discount, charge, description and a 150 by 150
 * thumbnail. getView looks for the image file in a folder named after the app under the storage
 * directory, and Picasso loads it if it is there. Otherwise a SOAP request asks the service for
 * the image, and the Volley callbacks parse the reply, save the image through BasePage and load it
 * into the row. The callbacks and loadImage share the holder and file fields, so a callback points
 * holder at its own row before drawing. A placeholder is drawn when the service reports an error,
 * the reply cannot be parsed or the request fails.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ecommerce.modulelib.EcommBeans.OrderItem;
import com.ecommerce.modulelib.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends ArrayAdapter<OrderItem> {
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    Context context; 
    int layoutResId; 

    ArrayList<OrderItem> items = null;
    /**
     * This and the fields below are scratch state that getView and the callbacks write and
     * loadImage reads, so they hold only the latest request or reply.
     */
    String logTag = "461";
    String requestBody;
    String requestXml;
    String responseText;
    JSONObject jsonResponse;
    JSONObject mrResponse;
    File imageDirectory;
    String fileName;
    String fileExtension;
    String fileId;

    BasePage basePage;
    String serviceMethod;

    /**
     * Holder of the row that was bound or answered most recently; loadImage and the error paths
     * draw into whichever row this points to when they run.
     */
    ViewHolder holder = null;

    public ProductAdapter(Context context, int layoutResourceId,
                          ArrayList<OrderItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
        // Supplies the storage directory, the image saving and the SOAP envelope used below.
        basePage = new BasePage();
    }
    /**
     * Saves the image from the latest reply (fileId, fileName, fileExtension) through BasePage and
     * loads it into holder.image. On any exception it draws the placeholder and returns null,
     * which the caller stores as the item's image file.
     */
    private File loadImage(){

        File f = null;
        try {
            f = basePage.saveBase64Image(fileId, fileName, fileExtension);
            RequestCreator requestCreator = Picasso.get().load(f);
            requestCreator.resize(150, 150);
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.image);
        }catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
            }else{
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
            }
        }
         return f;

    }

    @Override
    public OrderItem getItem(int position) {
        // Reads from items; a position out of range throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            // The shared holder field is reassigned on every bind, so it names the last row bound.
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.product_img);
            holder.productName =  row.findViewById(R.id.product_name);
            holder.productPrice = row.findViewById(R.id.product_price);
            holder.productDiscount = row.findViewById(R.id.product_discount);
            holder.productCharge = row.findViewById(R.id.product_charge);
            holder.productDescription = row.findViewById(R.id.description);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final OrderItem item = items.get(position);
        // Records which item the row now shows, so that a late reply can tell whether the row has
        // since been reused for another product.
        holder.boundItem = item;
        holder.productName.setText(item.getProductName());
        holder.productPrice.setText(item.getProductPrice());
        holder.productDiscount.setText(item.getProductDiscount());
        holder.productCharge.setText(item.getShipCharge());
        holder.productDescription.setText(item.getDescription());
        imageDirectory = basePage.getStorageDirectory();
        // Example: with app name X and image name p1.jpg, the path is <storage>/X/p1.jpg.
        File f =  new File(imageDirectory.getAbsoluteFile() + "/" + ServiceConfig.getAppName() + "/" + item.getImageName() );
        // Use the locally stored image if present, otherwise request it from the service
        if(f.exists()){
            // The item keeps the file as well as the row drawing it.
            item.setImageFile(f);
            RequestCreator requestCreator = Picasso.get().load(f);
            requestCreator.resize(150, 150);
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.image);
        }else {
            serviceMethod = "ECOM_GetProductImage";
            // Builds the request for this row's product id, then wraps it in a SOAP envelope for
            // the ECOM_GetProductImage method.
            requestXml = MrRequestBuilder.buildProductRequest("ECGPI", items.get(position).getProductId(),1);
            requestBody = BasePage.buildSoapEnvelope(requestXml, serviceMethod);
            final ViewHolder rowHolder = holder; // this row's views: the reply may come after other rows were bound
            final String rowRequest = requestBody; // and its request: the body is read when the request is sent
            try {
                String url = ServiceConfig.getBaseUrl() + "service.asmx";
                StringRequest jsonObjReq = new StringRequest(StringRequest.Method.POST,
                        url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (rowHolder.boundItem != item) {
                            return; // row now shows another product
                        }
                        // Points the shared holder at this row before any drawing, since loadImage
                        // and the error branches below draw through holder.
                        holder = rowHolder;
                        responseText = response;
                        // A null or empty reply leaves the row's current image as it is.
                        if (response != null && !response.isEmpty()) {
                            try {
                                // The JSON sits inside the SOAP reply, so the text from the first
                                // { to the last } inclusive is kept. Example:
                                // <r>{"MRRESP":{...}}</r> gives {"MRRESP":{...}}. With no brace,
                                // substring throws and the generic catch draws the placeholder.
                                jsonResponse = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonResponse);
                                mrResponse = jsonResponse.getJSONObject("MRRESP");

                                String strstatus = mrResponse.getString("STCODE");
                                // The status code is stored in ResponseStatus whatever its value;
                                // only "0" leads on to reading the image fields.
                                ResponseStatus.setStatusCode(strstatus);

                                if (strstatus.equals("0")) {
                                   JSONObject msg = mrResponse.getJSONObject("STMSG");
                                    fileName = msg.getString("TFN");
                                    // The extension runs from the first dot to the end, so a.b.jpg
                                    // gives .b.jpg. With no dot, indexOf returns -1, substring
                                    // throws and the generic catch draws the placeholder.
                                    // fileName, fileExtension and fileId must all be set before
                                    // loadImage runs.
                                    fileExtension = fileName.substring((fileName.indexOf(".")));
                                    Toast.makeText(context, fileExtension, Toast.LENGTH_LONG).show();
                                    fileId = msg.getString("TI");
                                    // loadImage reads the three fields just set and draws into
                                    // holder; a failed load stores null here.
                                    item.setImageFile(loadImage());

                                } else {
                                    // On a non-zero status, STMSG is kept as the status message
                                    // and the placeholder replaces the image.
                                    ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                        holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                    }else{
                                        holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                }else{
                                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            }catch(Exception e){
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                }else{
                                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged even when the row has been reused; only the drawing
                        // is skipped.
                        VolleyLog.d(logTag, "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        if (rowHolder.boundItem != item) {
                            return; // row now shows another product
                        }
                        holder = rowHolder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                        }else{
                            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                        }
                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        // application/soap+xml is the SOAP 1.2 media type.
                        return "application/soap+xml";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Sends the body captured for this row; String.getBytes() encodes it with
                        // the platform default charset.
                        return rowRequest.getBytes();
                    }
                };

                // One retry with the same timeout (backoff multiplier 1.0), so at most two
                // attempts.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS,
                        1, 1.0f));
                // The callbacks run later, after getView has already returned the row.
                AppController.getInstance().addToRequestQueue(jsonObjReq);

            }catch (Exception e)
            {
                // A failure while building or queueing the request draws the placeholder at once.
                e.printStackTrace();
                Crashlytics.logException(e);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                }else{
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                }
            }

        }
        return row;
    }

    /**
     * Cache of a row's views; the callbacks compare boundItem by reference with the item they were
     * made for.
     */
    public static class ViewHolder {
        ImageView image ;
        TextView productName ;
        TextView productPrice ;
        TextView productDiscount;
        TextView productCharge ;
        TextView productDescription ;
        OrderItem boundItem;




    }
}
