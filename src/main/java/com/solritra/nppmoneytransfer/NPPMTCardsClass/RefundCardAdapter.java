/*
 * Feeds a ViewPager with one card per RefundDetail and lets the user finish each refund with an
 * OTP. Callers fill it through addCard before the pager asks for pages. instantiateItem inflates a
 * card, binds it through bindCard, and records its CardView in cardViews at the same index;
 * destroyItem clears that slot. bindCard wires the resend link to resendOtp and the submit button
 * to submitRefund. Each of these wraps a request in a SOAP envelope, posts it to DMRService.asmx,
 * cuts the JSON out of the reply and shows the server's STMSG. The hosting Context must implement
 * RecipientListener, because a successful refund calls back into it.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.Interface.RecipientListener;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Through CardSource, other code can reach the live CardView and the base elevation for a
 * position.
 */
public class RefundCardAdapter extends PagerAdapter implements CardSource {

    /**
     * refundList and cardViews grow together in addCard and must stay the same length, because
     * instantiateItem writes cardViews at the index it reads from refundList.
     */
    private List<RefundDetail> refundList;
    private Context context;
    private List<CardView> cardViews;
    /**
     * Zero until the first card is instantiated, then fixed to that card's layout elevation.
     */
    private float cardElevation;

    /**
     * Starts empty, so getCount is 0 until addCard is called; cards added after the pager is
     * attached need notifyDataSetChanged to appear.
     */
    public RefundCardAdapter(Context context) {
        refundList = new ArrayList<>();
        cardViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Asks the server to send the refund OTP again for transactionId. Only the wait dialog, a
     * toast of STMSG or an error dialog report the outcome; nothing on the card changes.
     */
    private void resendOtp(String transactionId, long id) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showWaitDialog(context);
                // The mobile number and SMS password come from ResponseStatus and are trimmed, so
                // stray spaces around the stored values do not reach the request.
                String xmlreq = "<MRREQ><REQTYPE>NRRO</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><TID>" + transactionId + "</TID></MRREQ>";
                BasePage BP = new BasePage();
                // buildSoapEnvelope wraps the XML for the named service method, and the same name
                // is used as the request tag below.
                String soapMsg = BP.buildSoapEnvelope(xmlreq, "NPP_ResendRefundOTP");
                ANRequest.PostRequestBuilder anLoad = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                anLoad.setContentType("application/soap+xml");
                anLoad.addByteBody(soapMsg.getBytes());
                anLoad.setTag("NPP_ResendRefundOTP");
                anLoad.setPriority(Priority.HIGH);
                anLoad.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissWaitDialog();
                        // A non-zero code means an HTTP response came back, so its code and body
                        // are logged too; zero means no response arrived, so only the detail is
                        // logged.
                        if (error.getErrorCode() != 0) {
                            Log.d("Halvard", "onError errorCode : " + error.getErrorCode());
                            Log.d("Halvard", "onError errorBody : " + error.getErrorBody());
                            Log.d("Halvard", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d("Halvard", "onError errorDetail : " + error.getErrorDetail());
                        }
                        // Every network error ends in the generic error dialog, after the wait
                        // dialog is closed.
                        new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body only closes the wait dialog.
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                        }
                        if (!response.isEmpty()) {
                            try {

                                String jsonStart = "{";
                                String jsonEnd = "}";
                                // Keeps only the text from the first "{" to the last "}", dropping
                                // whatever surrounds the JSON. For "ab{x}cd", indexOf gives 2 and
                                // lastIndexOf gives 4, so substring(2, 5) yields "{x}". With no
                                // "{" the start index is -1, substring throws, and the catch shows
                                // the generic error.
                                response = response.substring(response.indexOf(jsonStart),
                                        response.lastIndexOf(jsonEnd) + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("Halvard", "" + jsonObject);
                                // The payload must contain an MRRESP object; a missing key throws
                                // JSONException into the same catch.
                                JSONObject MRRESPobject = jsonObject.getJSONObject("MRRESP");
                                // getInt throws if STCODE is absent or not a number, which sends
                                // the reply to the error path.
                                MRRESPobject.getInt("STCODE");

                                BasePage.dismissWaitDialog();


                                // STMSG is shown as a long toast whatever the status code is.
                                Toast.makeText(context, MRRESPobject.getString("STMSG"), Toast.LENGTH_LONG).show();


                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissWaitDialog();
                                new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }

                        }
                    }
                });


            } else {
                // When offline, no request is sent and no wait dialog was opened, so nothing needs
                // closing.
                new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Submits the OTP typed on a card to complete the refund, and ends the caller-started loading
     * state of loadingbtn with a success or failure animation to match each reply or network
     * error.
     */
    private void submitRefund(String refundId, String otp,LoadingButton loadingbtn) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showWaitDialog(context);
                // MrRequestBuilder builds the request XML from the type NTREFS, the transaction id
                // and the OTP.
                String xmltest = MrRequestBuilder.buildTidOtpRequest("NTREFS", refundId, otp);

                BasePage BP = new BasePage();
                String soapMsg = BP.buildSoapEnvelope(xmltest, "NPP_TransactionRefundSubmit");
                ANRequest.PostRequestBuilder anLoad = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                anLoad.setContentType("application/soap+xml");
                anLoad.addByteBody(soapMsg.getBytes());
                anLoad.setTag("NPP_TransactionRefundSubmit");
                anLoad.setPriority(Priority.HIGH);
                anLoad.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissWaitDialog();
                        // The button also leaves its loading state on network errors, so the user
                        // can try again.
                        loadingbtn.loadingFailed();
                        if (error.getErrorCode() != 0) {
                            Log.d("Halvard", "onError errorCode : " + error.getErrorCode());
                            Log.d("Halvard", "onError errorBody : " + error.getErrorBody());
                            Log.d("Halvard", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d("Halvard", "onError errorDetail : " + error.getErrorDetail());
                        }
                        new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response closes the wait dialog and fails the loading button.
                        if (response.isEmpty()) {
                            BasePage.dismissWaitDialog();
                            loadingbtn.loadingFailed();
                        }
                        if (!response.isEmpty()) {
                            try {

                                String jsonStart = "{";
                                String jsonEnd = "}";
                                // Uses the same extraction as resendOtp: the text between the
                                // first "{" and the last "}".
                                response = response.substring(response.indexOf(jsonStart),
                                        response.lastIndexOf(jsonEnd) + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("Halvard", "" + jsonObject);
                                final JSONObject MRRESPobject = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 takes the success branch; any other value shows STMSG
                                // as the error text.
                                int stCode = MRRESPobject.getInt("STCODE");

                                BasePage.dismissWaitDialog();
                                if(stCode==0){

                                    loadingbtn.loadingSuccessful();
                                    // Disabled right after the success animation so a second tap
                                    // cannot resubmit while the dialog is up; reset runs 1000 ms
                                    // later.
                                    loadingbtn.setEnabled(false);
                                    loadingbtn.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingbtn.reset();
                                        }
                                    }, 1000);
                                    // The success dialog cannot be cancelled, so its done button
                                    // is the only way to close it.
                                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog successDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(context)
                                            .setTitle(ServiceConfig.getAppName())
                                            .setMessage(MRRESPobject.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                            .setCancelable(false)
                                            .setDoneButtonText(context.getString(R.string.dialog_ok_button))
                                            .setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                            .setDoneButtonTextColor(R.color.white)
                                            .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                // The done button passes control back to the host by
                                                // calling onFailure(0) on the Context cast to
                                                // RecipientListener; a Context that does not
                                                // implement it throws ClassCastException here.
                                                @Override
                                                public void exec() {
                                                    ((RecipientListener)context).onFailure(0);

                                                }
                                            });
                                    successDialog.show();
                                }else{
                                    // Fails the button on a server-side failure, as the parse and
                                    // network error paths also do.
                                    loadingbtn.loadingFailed();
                                    new NPPBasePage().showErrorDialog(context, MRRESPobject.getString("STMSG"));

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Extraction or parse failures close the dialog and fail the
                                // button, as the other callback paths do.
                                BasePage.dismissWaitDialog();
                                loadingbtn.loadingFailed();
                                new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }

                        }
                    }
                });


            } else {
                new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Fills one inflated card with the values of refundDetail, colours its status, and attaches
     * the resend and submit handlers. Each handler captures this refundDetail, so it acts on the
     * transaction shown on that card.
     */
    private void bindCard(RefundDetail refundDetail, View cardView) {
        TextView tv_trnid = cardView.findViewById(R.id.mt_trnid);
        TextView tv_trndate = cardView.findViewById(R.id.mt_trndate);
        TextView tv_cust_name = cardView.findViewById(R.id.mt_cust_name);
        TextView tv_rec_name = cardView.findViewById(R.id.mt_rec_name);
        TextView tv_amount = cardView.findViewById(R.id.mt_amount);
        TextView tv_bank_ac_mode = cardView.findViewById(R.id.mt_bank_ac_mode);
        TextView tv_status = cardView.findViewById(R.id.mt_status);
        TextView tv_fee = cardView.findViewById(R.id.mt_trnfee);
        TextView tv_remark = cardView.findViewById(R.id.mt_remark);
        LoadingButton loadingbtn = cardView.findViewById(R.id.loading_btn);
        TextView tv_resend_otp = cardView.findViewById(R.id.otp_resend);
        LinearLayout ll_otp = cardView.findViewById(R.id.otpLayout);
        final EditText etOtp= cardView.findViewById(R.id.edit_otp);


        tv_trnid.setText(refundDetail.getTrnId());
        tv_trndate.setText(refundDetail.getTrnDate());
        tv_cust_name.setText(refundDetail.getCustName());
        tv_amount.setText(refundDetail.getAmount());
        tv_rec_name.setText(refundDetail.getRecName());
        // Bank, account number and payment mode share one line, for example "Bank - 0012 - Mode".
        tv_bank_ac_mode.setText(refundDetail.getBankName()+" - "+refundDetail.getAccountNo()+" - "+refundDetail.getPaymentMode());
        tv_status.setText(refundDetail.getStatus());
        tv_fee.setText(refundDetail.getFee());
        tv_remark.setText(refundDetail.getRemark());

        // Status is matched case-insensitively, so "pending" and "PENDING" both turn blue. A
        // status that matches none of the branches keeps the layout's default colour, and a null
        // status throws NullPointerException.
        if (refundDetail.getStatus().equalsIgnoreCase("PENDING")) {
            tv_status.setTextColor(Color.BLUE);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Success")) {
            // rgb(0, 100, 0) gives a dark green.
            tv_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (refundDetail.getStatus().equalsIgnoreCase("Failed")) {


            tv_status.setTextColor(Color.RED);


        } else if (refundDetail.getStatus().equalsIgnoreCase("Hold")) {
            // rgb(204, 204, 0) gives a dark yellow.
            int red = 204;
            int green = 204;
            int blue = 0;
            tv_status.setTextColor(Color.rgb(red, green, blue));

        } else if (refundDetail.getStatus().equalsIgnoreCase("Refunded")) {
            tv_status.setTextColor(Color.MAGENTA);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Under Queue")) {
            tv_status.setTextColor(Color.CYAN);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Initiated")) {
            // rgb(200, 51, 2) gives an orange-red.
            int red = 200;
            int green = 51;
            int blue = 2;
            tv_status.setTextColor(Color.rgb(red, green, blue));
        }

        tv_resend_otp.setOnClickListener(v -> {

            try {
                if (BasePage.isNetworkConnected(context)) {
                    resendOtp(refundDetail.getTrnId(),refundDetail.getId());
                } else {
                    new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // An empty OTP stops here with an error dialog, and the button never enters its loading
        // state.
        loadingbtn.setOnClickListener(v -> {

            String strOTP = etOtp.getText().toString();
            if(strOTP.isEmpty()){

                new NPPBasePage().showErrorDialog(context,"Enter OTP");
            }else{
                // Loading starts before the network check, so the offline branch has to cancel it
                // again.
                loadingbtn.startLoading();

                try {
                    if(BasePage.isNetworkConnected(context)) {
                        // The card's transaction id is what submitRefund sends as the refund id.
                        submitRefund(refundDetail.getTrnId(), strOTP, loadingbtn);
                    } else {
                        new NPPBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                        loadingbtn.cancelLoading();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }




    @Override
    public CardView getCardAt(int pos) {
        // Returns null for a position whose page has not been instantiated or has been destroyed;
        // a position at or beyond getCount throws IndexOutOfBoundsException.
        return cardViews.get(pos);
    }

    @Override
    public float getCardElevation() {
        // Returns 0 until the first page has been instantiated.
        return cardElevation;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // Counts refunds, not live cards, so pages the pager has destroyed are still included.
        return refundList.size();
    }

    /**
     * Create the page for the given position and add it to the given container.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the view can be added explicitly on the next step,
        // which the pager needs in order to lay it out.
        View cardView = LayoutInflater.from(container.getContext()).inflate(R.layout.npp_mt_card_fragment_adapter, container, false);

        // Add the newly created View to the ViewPager
        container.addView(cardView);

        // Fill the inflated View with the refund details
        bindCard(refundList.get(position), cardView);

        CardView cv = cardView.findViewById(R.id.cardView);
        // Only the first instantiated card sets the base elevation, and later cards reuse it. The
        // maximum elevation is eight times that base, so a base of 4 px allows up to 32 px.
        if (cardElevation == 0) {
            cardElevation = cv.getCardElevation();
        }
        // Set the maximum elevation programmatically
        cv.setMaxCardElevation(cardElevation * 8);

        // Uses set rather than add, replacing the null slot that addCard reserved; without that
        // reservation this call would throw.
        cardViews.set(position, cv);

        // Returning the view itself is what lets isViewFromObject use a plain == test.
        return cardView;
    }

    /**
     * Remove the page for the given position from its container.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The page object returned when the page was instantiated.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the view that instantiateItem returned, so it can be cast and removed
        // directly. The slot goes back to null so getCardAt stops returning a detached view.
        container.removeView((View) object);
        cardViews.set(position, null);
    }

    /**
     * Reserves a null card slot next to each refund, keeping both lists aligned by index until
     * instantiateItem fills the slot.
     */
    public void addCard(RefundDetail refundDetail) {
        cardViews.add(null);
        refundList.add(refundDetail);
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned when the page was instantiated.
     *
     * @param view   Page View to check for association with {@code object}
     * @param object Object to check for association with {@code view}
     * @return Returns true if {@code view} is associated with the key object {@code object}.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
