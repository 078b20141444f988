/*
 * Shows each transaction report as a card in a ViewPager, backed by a list of RefundDetail records
 * and a matching list of CardViews. addReport appends one record and one empty card slot;
 * instantiateItem inflates and binds a card and fills that slot, and destroyItem clears it again.
 * Through CardSource it hands those cards and their base elevation to CardElevationPageListener.
 * Each card has an inquiry button that posts a SOAP transaction inquiry and shows the returned
 * status message in a dialog. A download button, shown only for successful transactions, prints a
 * receipt built from the record's fields.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardSource;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.RefundDetail;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportPagerAdapter extends PagerAdapter implements CardSource {

    /**
     * Index i here and in cardViews always describes the same page; addReport grows both lists
     * together.
     */
    private List<RefundDetail> reports;

    /**
     * Holds null for any page that is not currently instantiated.
     */
    private List<CardView> cardViews;
    /**
     * Stays 0 until the first card is created, then holds that card's elevation from the layout.
     */
    private float cardElevation;
    private Context context;

    public ReportPagerAdapter(Context context) {
        reports = new ArrayList<>();
        cardViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Posts an inquiry for one transaction id and drives the loading button through its states:
     * each path that starts loading ends in success or failure, apart from an exception thrown
     * before the request is sent.
     */
    private void inquireTransaction(final String trnId, final LoadingButton loadingButton) {
        try {
            // Offline, only a dialog is shown and the button is never put into its loading state.
            if (!BasePage.isNetworkConnected(context)) {
                NPPBasePage nppBasePage = new NPPBasePage();
                nppBasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
            } else {
                loadingButton.startLoading();
                String requestData = MrRequestBuilder.buildTidRequest("NTINQ", trnId);

                BasePage basePage = new BasePage();
                String soapRequestData = basePage.buildSoapEnvelope(requestData, "NPP_TransactionInquiry");

                // Sent as a SOAP 1.2 body to the DMRService.asmx endpoint under the configured
                // base URL; the response comes back as a string on the listener.
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapRequestData.getBytes());
                // The tag names the request inside the networking library, so it can be found by
                // tag.
                request.setTag("NPP_TransactionInquiry");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code means a server response arrived, so its body is logged
                        // too; with code 0 only the detail is available.
                        if (anError.getErrorCode() != 0) {
                            Log.d("Halden", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Halden", "onError errorBody : " + anError.getErrorBody());
                            Log.d("Halden", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Halden", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        loadingButton.loadingFailed();
                        NPPBasePage nppBasePage = new NPPBasePage();
                        nppBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body fails the button and shows no dialog.
                        if (response.isEmpty()) {
                            loadingButton.loadingFailed();
                        }
                        if (!response.isEmpty()) {
                            try {
                                // Pulls the JSON out of the SOAP envelope by taking everything
                                // from the first '{' to the last '}', so "<r>{"MRRESP":{...}}</r>"
                                // gives {"MRRESP":{...}}. With no brace, indexOf returns -1,
                                // substring throws, and the catch below shows the common error.
                                String msg = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(msg);

                                JSONObject mrRespObject = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 counts as success and any other value as failure; a
                                // missing MRRESP or STCODE key throws JSONException into the
                                // catch.
                                if (mrRespObject.getInt("STCODE") == 0) {
                                    loadingButton.loadingSuccessful();
                                    // Returns the button to idle after three seconds so it can be
                                    // tapped again; the failure paths here leave it in the failed
                                    // state.
                                    loadingButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingButton.reset();
                                        }
                                    }, 3000);

                                    NPPBasePage nppBasePage = new NPPBasePage();
                                    nppBasePage.showSuccessDialog(context, mrRespObject.getString("STMSG"));
                                } else {
                                    loadingButton.loadingFailed();

                                    NPPBasePage nppBasePage = new NPPBasePage();
                                    nppBasePage.showErrorDialog(context, mrRespObject.getString("STMSG"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingButton.loadingFailed();

                                NPPBasePage nppBasePage = new NPPBasePage();
                                nppBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one report card from a RefundDetail, colours the status and wires the inquiry and
     * download buttons to this record.
     */
    private void bindReportView(RefundDetail refundDetail, View view) {
        TextView mt_trnid = view.findViewById(R.id.mt_trnid);
        TextView mt_trndate = view.findViewById(R.id.mt_trndate);
        TextView mt_cust_name = view.findViewById(R.id.mt_cust_name);
        TextView mt_rec_name = view.findViewById(R.id.mt_rec_name);
        TextView mt_amount = view.findViewById(R.id.mt_amount);
        TextView mt_bank_ac_mode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView mt_status = view.findViewById(R.id.mt_status);
        TextView mt_trnfee = view.findViewById(R.id.mt_trnfee);
        TextView mt_utr = view.findViewById(R.id.mt_utr);
        TextView mt_remark = view.findViewById(R.id.mt_remark);

        final LoadingButton loadingButton = view.findViewById(R.id.loading_btn);
        final LoadingButton downloadLoadingBtn = view.findViewById(R.id.download_btn);

        mt_trnid.setText(refundDetail.getTrnIdFull());
        mt_trndate.setText(refundDetail.getTrnDate());
        mt_cust_name.setText(refundDetail.getCustName() + " (" + refundDetail.getCharge2() + ")");
        mt_amount.setText((refundDetail.getAmount()));
        mt_rec_name.setText(refundDetail.getRecName() + " (" + refundDetail.getRecipientId() + ")");
        mt_bank_ac_mode.setText(refundDetail.getBankName() + " - " + refundDetail.getTrnId() + " - " + refundDetail.getPaymentMode());
        mt_status.setText(refundDetail.getStatus());
        mt_trnfee.setText(refundDetail.getFeeCharge());
        mt_remark.setText(refundDetail.getRemark());
        mt_utr.setText(refundDetail.getFee());

        // Matching ignores case; a status outside this list keeps the layout's colour, and only
        // "Success" makes the download button visible.
        if (refundDetail.getStatus().equalsIgnoreCase("PENDING")) {
            mt_status.setTextColor(Color.BLUE);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Success")) {
            downloadLoadingBtn.setVisibility(View.VISIBLE);
            mt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (refundDetail.getStatus().equalsIgnoreCase("Failed")) {
            mt_status.setTextColor(Color.RED);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Hold")) {
            mt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (refundDetail.getStatus().equalsIgnoreCase("Refunded")) {
            mt_status.setTextColor(Color.MAGENTA);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Under Queue")) {
            mt_status.setTextColor(Color.CYAN);
        } else if (refundDetail.getStatus().equalsIgnoreCase("Initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }
        loadingButton.setVisibility(View.VISIBLE);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network is checked here and again inside inquireTransaction; offline, an
                    // alert is shown and any loading state is cancelled.
                    if (BasePage.isNetworkConnected(context)) {
                        inquireTransaction(refundDetail.getTrnIdFull(), loadingButton);
                    } else {
                        BasePage.showAlert(context, context.getString(R.string.checkinternet), R.drawable.error);
                        loadingButton.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPPBasePage nppBasePage = new NPPBasePage();
                // With stCode above 0 the receipt gets charge, createdAt and refundMessage in
                // three argument slots; otherwise those slots take trnIdFull, amount and fee.
                if (refundDetail.getStCode() > 0) {
                    nppBasePage.printReceipt(context, refundDetail.getCharge(), refundDetail.getCharge2(), refundDetail.getRecName(), refundDetail.getBankName(),
                            refundDetail.getTrnId(), refundDetail.getCreatedAt(), refundDetail.getPaymentMode(), refundDetail.getTrnDate(), refundDetail.getRefundMessage(), refundDetail.getStatus(), refundDetail.getPaymentMode());
                } else {
                    nppBasePage.printReceipt(context, refundDetail.getTrnIdFull(), refundDetail.getCharge2(), refundDetail.getRecName(), refundDetail.getBankName(),
                            refundDetail.getTrnId(), refundDetail.getAmount(), refundDetail.getPaymentMode(), refundDetail.getTrnDate(), refundDetail.getFee(), refundDetail.getStatus(), refundDetail.getPaymentMode());
                }
            }
        });
    }

    @Override
    public CardView getCardAt(int position) {
        // Returns null for a page that was never created or has been destroyed, and throws for a
        // position past the list's end.
        return cardViews.get(position);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared rather than removed, so the indexes of later cards still line up
        // with reports.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Built from the container's context rather than the stored one, so it inflates with the
        // pager's own context.
        LayoutInflater mLayoutInflater = LayoutInflater.from(container.getContext());
        View view = mLayoutInflater.inflate(R.layout.npp_card_mtreport, container, false);
        container.addView(view);
        bindReportView(reports.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // If the layout gives the card an elevation of 0, this check runs again for every new
        // card.
        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }

        // The listener lifts a focused card to base + 7 × base, so a base of 2 needs a maximum of
        // 16, which this cap allows.
        cardView.setMaxCardElevation(cardElevation * 8.0F);
        // set needs an existing slot, so the page must have been added through addReport or it
        // throws IndexOutOfBoundsException.
        cardViews.set(position, cardView);
        return view;
    }


    /**
     * The null slot keeps cardViews as long as reports, so instantiateItem can later call set at
     * this report's index.
     */
    public void addReport(RefundDetail report) {
        cardViews.add(null);
        reports.add(report);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself, so comparing references is enough.
        return view == o;
    }
}
