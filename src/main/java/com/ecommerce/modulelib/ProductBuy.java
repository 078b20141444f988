/*
 * Lets the user order the product chosen on the previous screen, read through
 * OrderItem.getCurrent() to fill the image, name and price. Choosing the retailer radio fills the
 * buyer fields from the profile in ResponseStatus and sets the customer type to "2"; the customer
 * radio clears them and sets "1". The buy button checks the fields in a fixed order and stops at
 * the first failure with an alert and focus on that field. If all checks pass, it sends a
 * TaskRequest for "ECOM_ProductBuy", whose callback shows the outcome. The options menu offers
 * sign-out, the last recharge and back navigation.
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.OrderItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ProductBuy extends AppCompatActivity {
    ImageView productImage;
    TextView productNameView, productPriceView;
    EditText customerName, customerMobile, customerEmail, customerAddress, shippingAddress, quantity;
    RadioButton customerRadio, retailerRadio;
    Button buyButton;

    /**
     * Sent with each order: "1" for a customer buyer, "2" for a retailer. Starts at "1", so an
     * order placed without touching the radios goes as a customer.
     */
    String customerType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        // getSupportActionBar() returns the bar only after setSupportActionBar, so these calls
        // must stay in this order.
        Toolbar toolbar = findViewById(R.id.tag_bal);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productImage = findViewById(R.id.image_view);
        productNameView = findViewById(R.id.sel_prod_name);
        productPriceView = findViewById(R.id.sel_prod_price);

        customerName = findViewById(R.id.cust_name);
        customerMobile = findViewById(R.id.cust_mob_no);
        customerEmail = findViewById(R.id.cust_email);
        customerAddress = findViewById(R.id.cust_address);
        shippingAddress = findViewById(R.id.shipping_address);
        quantity = findViewById(R.id.quantity);
        customerRadio = findViewById(R.id.custRadio);
        retailerRadio = findViewById(R.id.retailerRadio);
        buyButton = findViewById(R.id.btn_buy);

        // OrderItem.setCurrent must have run before this activity starts; ProductFragment does so
        // on tap. Picasso scales the image to 200 by 200 pixels and shows the same fallback
        // drawable while loading and on failure.
        RequestCreator rq = Picasso.get().load(OrderItem.getCurrent().getImageFileName());
        rq.resize(200, 200);
        rq.placeholder(R.drawable.imagenotavailable);
        rq.error(R.drawable.imagenotavailable);
        rq.into(productImage);

        productNameView.setText(OrderItem.getCurrent().getProductName());
        // Shown with a "Rs. " prefix, e.g. a price of 250 reads "Rs. 250".
        productPriceView.setText("Rs. " + OrderItem.getCurrent().getPrice());
        // Starts at "0", which the buy check rejects, so the user must enter a positive number.
        quantity.setText("0");
        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio's listener fires on both check and uncheck; acting only when
                // isChecked means only the newly selected button changes the fields. Shipping
                // address and quantity are never touched.
                if (isChecked) {
                    customerType = "2";
                    // First and last name are joined with one space, e.g. "First" and "Last" give
                    // "First Last".
                    customerName.setText(ResponseStatus.getFirstName() + " " + ResponseStatus.getLastName());
                    customerMobile.setText(ResponseStatus.getMobileNo());
                    customerEmail.setText(ResponseStatus.getEmail());
                    customerAddress.setText(ResponseStatus.getAddress());
                }
            }
        });
        customerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customerType = "1";
                    customerName.setText("");
                    customerMobile.setText("");
                    customerEmail.setText("");
                    customerAddress.setText("");
                }
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run top to bottom and return at the first failure, so one tap shows at
                // most one alert.
                if (customerName.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Name", R.drawable.error);
                    customerName.requestFocus();
                    return;
                }
                if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobile.requestFocus();
                    return;
                } else if (customerMobile.getText().toString().length() != 10) {
                    BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    customerMobile.requestFocus();
                    return;
                }
                if (customerAddress.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Address", R.drawable.error);
                    customerAddress.requestFocus();
                    return;
                }
                // Runs after the empty check, so an empty address gets its own message and a short
                // one, e.g. nine characters, gets this one.
                if (customerAddress.getText().toString().length() < 10) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Valid Address", R.drawable.error);
                    customerAddress.requestFocus();
                    return;
                }
                if (shippingAddress.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Shipping Address", R.drawable.error);
                    shippingAddress.requestFocus();
                    return;
                }
                if (shippingAddress.getText().toString().length() < 10) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Valid Shipping Address", R.drawable.error);
                    shippingAddress.requestFocus();
                    return;
                }
                // parseQuantity maps non-numbers to 0, so "abc", "0" and "-2" all fail while "3"
                // passes.
                if (quantity.getText().toString().length() == 0
                        || parseQuantity(quantity.getText().toString()) <= 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Quantity", R.drawable.error);
                    quantity.requestFocus();
                    return;
                }
                // Email is optional: it is validated only when something was typed.
                if (customerEmail.getText().toString().length() > 0) {
                    if (!BasePage.isValidEmail(customerEmail.getText().toString())) {
                        BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        customerEmail.requestFocus();
                        return;
                    }
                }


                try {

                    // Without a connection nothing is sent and an alert is shown instead.
                    if (BasePage.isNetworkConnected(ProductBuy.this)) {

                        // The callback reads the result from the static ResponseStatus rather than
                        // from mApiResponse, so it depends on TaskRequest storing the status code
                        // and message there before onResult runs.
                        TaskRequest taskRequest = new TaskRequest(ProductBuy.this, new NewsCallback() {
                            @Override
                            public void onResult(String mApiResponse) {
                                // Status "0" shows the service message in a dialog, where yes
                                // closes this screen and no closes only the dialog; any other code
                                // shows the message as an error.
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    new AlertDialog.Builder(ProductBuy.this)
                                            .setTitle(ServiceConfig.getAppName())
                                            .setMessage(ResponseStatus.getStatusMessage())
                                            .setIcon(R.drawable.success)
                                            .setNegativeButton(android.R.string.no, null)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    finish();
                                                }
                                            }).create().show();
                                } else {
                                    BasePage.showAlert(ProductBuy.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, "" + OrderItem.getCurrent().getProductId(), customerType, customerName.getText().toString(), customerMobile.getText().toString(), customerEmail.getText().toString(), customerAddress.getText().toString(), shippingAddress.getText().toString(), quantity.getText().toString());
                        // The product id is turned into a string, and every field value is read at
                        // the moment of the tap.
                        taskRequest.start("ECOM_ProductBuy");
                    } else {
                        BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }


            }
        });

    }

    /**
     * Returns 0 when the text is not a whole number or overflows int; e.g. "12" gives 12, while
     * "1.5" and "99999999999" give 0, which the caller's <= 0 check rejects.
     */
    private static int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        // The menu depends only on these two AppConstants values: when userRt is at least retMrp,
        // menu_rt is inflated, otherwise menu_signout; equal values take menu_rt.
        int user_rt = AppConstants.userRt;
        int ret_mrp = AppConstants.retMrp;

        if (user_rt >= ret_mrp)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out is broadcast within the app with action "drawer_menu" and the logout label
            // as menu_name, for a registered receiver to act on; this screen then closes.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (id == R.id.action_recharge_status) {
            // The last-recharge lookup is handed to a new BasePage, with this activity as context.
            BasePage bp = new BasePage();
            bp.fetchLastRecharge(ProductBuy.this);

        } else if (id == android.R.id.home) {
            finish();
        }
        // Returning true for every id, including ones not matched above, marks the selection
        // handled without calling super.
        return true;
    }
}
