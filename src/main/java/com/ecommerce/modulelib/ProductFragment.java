/*
 * Shows the products of one category in a list and opens the order screen for the one tapped.
 * onCreateView reads the category id from the "cat_id" argument and calls loadProducts(), which
 * posts a SOAP request for that category through Volley under a tag that includes the id. On a
 * success code the reply becomes a fresh list of OrderItem objects, which showProducts() binds to
 * the ListView through ProductAdapter. setCategoryId() switches category and reloads. A tap stores
 * the item with OrderItem.setCurrent before ProductBuy starts.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommAdapter.ProductAdapter;
import com.ecommerce.modulelib.EcommBeans.OrderItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {

    /**
     * Set from the arguments or setCategoryId, and read both when the request is built and when
     * its reply arrives, for the tag to cancel by.
     */
    private int categoryId;
    private ListView productListView;
    /**
     * Replaced by a new list on each successful reply; the adapter is built over it.
     */
    ArrayList<OrderItem> products;
    ProductAdapter productAdapter;
    private BasePage basePage;
    int listPosition = 0;

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view is torn down, so the old ListView drops its
        // reference to the adapter and its items.
        productListView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_layout, container, false);
        productListView = view.findViewById(R.id.product_listview);

        Bundle bundle = getArguments();
        // The fragment must be created with arguments: getArguments() returns null otherwise and
        // this line throws. A missing "cat_id" reads as 0.
        categoryId = bundle.getInt("cat_id");
        basePage = new BasePage();
        // The request starts before the click listener is set, but the reply arrives later on the
        // main thread, so this order is harmless.
        loadProducts();
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // ProductBuy reads this item through OrderItem.getCurrent() in its onCreate, so it
                // must be stored before the activity starts.
                OrderItem.setCurrent(productAdapter.getItem(position));
                Intent intent = new Intent(getActivity(), ProductBuy.class);
                // Started through the host activity, so the result for request code 6000 reaches
                // the activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 6000);
            }
        });
        return view;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    protected void showProducts() {
        // Builds a new adapter over the current products list each time, replacing the one shown.
        productAdapter = new ProductAdapter(getContext(), R.layout.row_products, products);
        productListView.setAdapter(productAdapter);
    }

    public void setCategoryId(String catid) {
        // Expects a decimal string, e.g. "12" gives 12; a non-number throws NumberFormatException
        // before any request is sent.
        categoryId = Integer.parseInt(catid);
        loadProducts();
    }

    private void loadProducts() {
        try {
            String methodName = "ECOM_GetProductList";
            String TAG = "451";
            // A constant user name passed to the category request builder; TAG prefixes the log
            // and the error alerts.
            String userName = "ECGPL";
            String url = ServiceConfig.getBaseUrl() + "service.asmx";
            String requestXml = MrRequestBuilder.buildCategoryRequest(userName, categoryId);
            // Final so the anonymous request below can capture it; the body is fixed for this
            // category when the request is built.
            final String requestBody = BasePage.buildSoapEnvelope(requestXml, methodName);

            StringRequest postRequest;
            postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    // Cancels any other queued requests under this tag once a response arrives.
                    // The tag is the one used when the request is added: this page's category, so
                    // the other pages' loads go on.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req" + categoryId);

                    JSONObject rootJson;
                    JSONObject mrResponse;
                    Object stMessage;

                    try {
                        // The JSON is cut out of the SOAP text between the first '{' and the last
                        // '}'; a reply without braces throws here, and the second catch reports
                        // it.
                        String res = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1);

                        rootJson = new JSONObject(res);
                        Log.d("jsonObject", "" + rootJson);

                        mrResponse = rootJson.getJSONObject("MRRESP");
                        String stCode = mrResponse.getString("STCODE");
                        ResponseStatus.setStatusCode(stCode);
                        // A new list is made only on success; on a failure code the previous list
                        // and adapter stay as they were.
                        if (ResponseStatus.getStatusCode().equals("0")) {
                            products = new ArrayList<OrderItem>();
                            stMessage = mrResponse.get("STMSG");

                            if (stMessage instanceof JSONArray) {
                                JSONArray msgArray = mrResponse.getJSONArray("STMSG");

                                for (int i = 0; i < msgArray.length(); i++) {
                                    JSONObject object = msgArray.getJSONObject(i);
                                    OrderItem item = new OrderItem();
                                    // getInt accepts a number or a numeric string; a missing or
                                    // non-numeric CATID or PROID throws JSONException, which is
                                    // caught below.
                                    item.setCategoryId(object.getInt("CATID"));
                                    item.setCategoryName(object.getString("CATNM"));
                                    item.setProductId(object.getInt("PROID"));
                                    item.setProductName(object.getString("PRONM"));
                                    item.setDealerPrice(object.getString("DLRPRC"));
                                    item.setMrp(object.getString("MRP"));
                                    item.setDiscount(object.getString("DISC"));
                                    item.setShippingCharge(object.getString("SHPCHG"));
                                    item.setThumbnailFileName(object.getString("TFN"));
                                    item.setImageFileName(object.getString("IFN"));
                                    item.setImageFileName(object.getString("IFN"));
                                    item.setDescription(object.getString("DSC"));
                                    products.add(item);
                                }
                            } else if (stMessage instanceof JSONObject) {
                                JSONObject object = mrResponse.getJSONObject("STMSG");
                                OrderItem item = new OrderItem();

                                item.setCategoryId(object.getInt("CATID"));
                                item.setCategoryName(object.getString("CATNM"));
                                item.setProductId(object.getInt("PROID"));
                                item.setProductName(object.getString("PRONM"));
                                item.setDealerPrice(object.getString("DLRPRC"));
                                item.setMrp(object.getString("MRP"));
                                item.setDiscount(object.getString("DISC"));
                                item.setShippingCharge(object.getString("SHPCHG"));
                                item.setThumbnailFileName(object.getString("TFN"));
                                item.setImageFileName(object.getString("IFN"));
                                item.setDescription(object.getString("DSC"));
                                products.add(item);
                            }

                            // A success reply with no items, or an STMSG of another type, leaves
                            // the adapter the list already has.
                            if (products != null && !products.isEmpty()) {
                                 showProducts();
                            }
                        } else {
                            // On a failure code STMSG is the message, and it is shown as an error
                            // alert.
                            ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                            BasePage.showAlert(getContext(), ResponseStatus.getStatusMessage(),
                                    R.drawable.error);
                        }
                    } catch (JSONException jse) {
                        // JSON problems and any other parsing failure show the same 451
                        // inconvenience alert; they differ only in when Crashlytics is told.
                        jse.printStackTrace();
                        BasePage.showAlert(getActivity(), TAG + " " + getResources().getString(R.string.inconvinience),
                                R.drawable.error);
                        Crashlytics.logException(jse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);

                        BasePage.showAlert(getActivity(), TAG + " " + getResources().getString(R.string.inconvinience),
                                R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts after the retry, and HTTP errors arrive here.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    basePage.buildErrorMessage(getContext(), TAG, error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    return requestBody.getBytes();
                }
            };

            // As in OrderListLoader: one retry with the same timeout, so at most two attempts.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout,
                    1,
                    1f));
            // The tag carries the category, e.g. category 7 gives "CategoryList_Req7", matching
            // the cancelAll in the response handler.
            AppController.getInstance().addToRequestQueue(postRequest, "CategoryList_Req" + categoryId);

        } catch (Exception ex) {
            // Only failures while building or queuing the request land here; they are logged and
            // nothing is shown.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

}
