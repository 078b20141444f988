/*
 * Drives the home screen menu: each row shows an entry's label and, when it has one, an icon that
 * Picasso loads from a drawable resource id. Tapping a row compares its label with localized
 * string resources, first match winning. The match then opens another activity and finishes the
 * host, opens a dialog or the e-commerce module, shows a "Coming Soon" snackbar, fetches topup
 * requests, or hands a numeric code to the host through ResultCallback.onProgress. The context is
 * cast to Activity and, for those codes, to ResultCallback, so the host must be both. A KYC check
 * runs before any label is compared.
 */
package com.belberia.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.OSerDynamicOpt;
import com.crashlytics.android.Crashlytics;
import com.belberia.ADDMoneyRoboticsActivity;
import com.belberia.Chat_main_Activity;
import com.belberia.ComplaintRegister;
import com.belberia.ComplaintStatus;
import com.belberia.DTH;
import com.belberia.DTHActivation_connection;
import com.belberia.HomePage;
import com.belberia.IcIcIUPI;
import com.belberia.NPPMoneyTransferHome;
import com.belberia.New_KYCUpload;
import com.belberia.PendingTranscation;
import com.belberia.Postpaid;
import com.belberia.Prepaid;
import com.belberia.R;
import com.belberia.RedeemDialogFragment;
import com.belberia.Registration;
import com.belberia.ReportList;
import com.belberia.TopupRequest;
import com.belberia.TopupRequestList;
import com.belberia.TopupTransfer;
import com.belberia.TransactionStatus;
import com.belberia.VoucherEntry;
import com.belberia.VoucherReportsInput;
import com.belberia.memberdebit;
import com.belberia.settingList;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorTheme;

import java.util.ArrayList;

public class HomeMenuAdapter extends ArrayAdapter<com.norvalia.BeansLib.MenuEntry> {
    int resource;
    Context context;
    /**
     * The same list handed to the superclass; the click handler reads labels from it by position
     * when a row is tapped.
     */
    ArrayList<com.norvalia.BeansLib.MenuEntry> items = null;
    /**
     * Reassigned on every getView call, so it describes only the row bound most recently.
     */
    ViewHolder holder = null;

    /**
     * Anchor view for every "Coming Soon" snackbar; Snackbar.make walks up from it to find a
     * parent to show in.
     */
    private RelativeLayout parentLayout;

    public HomeMenuAdapter(Context context, int resource, ArrayList<com.norvalia.BeansLib.MenuEntry> items, RelativeLayout rlayout) {
        super(context, resource, items);
        this.resource = resource;
        this.context = context;
        this.items = items;
        this.parentLayout = rlayout;
    }

    /**
     * Load topup requests from the server and display them
     */
    private void loadTopupRequests(final Context ctx) {
        // Exceptions thrown while starting the fetch are printed and reported to Crashlytics
        // instead of reaching the click handler.
        try {
            // Without connectivity only the check-internet alert is shown and no request is made.
            if (BasePage.isNetworkConnected(ctx)) {
                // The fetcher takes the callback plus a fixed list of field-name strings, and
                // results return through onTopupRequestsLoaded.
                com.norvalia.AsyncLib.TopupRequestFetcher topupReq = new com.norvalia.AsyncLib.TopupRequestFetcher(ctx, new com.norvalia.InterfaceLib.TopupRequestCallback() {

                    @Override
                    public void onTopupRequestsLoaded(ArrayList<com.norvalia.BeansLib.TopupRequestGroup> data) {
                        // Success is judged by the static ResponseStatus code "0", not by the data
                        // list, which this callback never reads; any other code shows the stored
                        // status message as an error alert.
                        if (com.norvalia.BeansLib.ResponseStatus.getStatusCode().equals("0")) {
                            Intent topReq = new Intent(ctx, TopupRequestList.class);
                            // Navigation uses the adapter's context while alerts use ctx; when
                            // called from the click handler both are the same object.
                            context.startActivity(topReq);
                            ((Activity) context).finish();
                        } else {
                            BasePage.showAlert(ctx, com.norvalia.BeansLib.ResponseStatus.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");

                // Only starts the request; nothing on screen changes until the callback runs.
                topupReq.fetch("GetTopupRequestList");

            } else {
                BasePage.showAlert(ctx, ctx.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    } //loadTopupRequests

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;


        // A recycled row already carries its ViewHolder as its tag, so a row is inflated and
        // searched with findViewById only when no view is passed in.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the grid, not the inflater, adds the row to its parent.
            row = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            // The names are crossed: icon holds the label's TextView and title holds the
            // ImageView.
            holder.icon = (TextView) row.findViewById(R.id.item_text);
            holder.title = (ImageView) row.findViewById(R.id.item_image);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Binding uses this item, but the click handler re-reads the list at position when tapped,
        // so it acts on whatever entry sits there at that moment.
        final com.norvalia.BeansLib.MenuEntry item = items.get(position);
        holder.icon.setText(item.getLabel());
        // An image id of 0 hides both the text and the image. Recycled rows are shown again when
        // they are reused for an item that has an image.
        if (item.getIcon() != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            // The drawable is resized to 100 by 100 pixels and center-cropped to fill that box;
            // Picasso needs the resize before centerCrop, and the placeholder is shown while
            // loading and on error.
            RequestCreator ct = Picasso.get().load(item.getIcon());
            ct.resize(100, 100);
            ct.centerCrop();
            ct.placeholder(R.drawable.imagenotavailable);
            ct.error(R.drawable.imagenotavailable);
            ct.into(holder.title);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, replacing the one left from the row's earlier
        // position, so a recycled row always acts for its current entry.
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each branch compares this label with a resolved string, so changing a label or
                // its translation changes which action runs, and a label that matches none does
                // nothing. The live services, electricity and fastage entries pass codes 0, 474
                // and 484 to the host through onProgress instead of navigating, and AEPS passes
                // 424; what each code does is up to the host.
                final String menutext = items.get(position).getLabel();
                // This test runs before any label is compared: while the KYC status is 0 every tap
                // reports code 1 to the host, whatever the entry, unless the stored mobile number
                // equals the literal here. getContext() must implement ResultCallback or the cast
                // throws ClassCastException.
                if (com.norvalia.BeansLib.ResponseStatus.getKycStatus() == 0 && !com.norvalia.BeansLib.ResponseStatus.getMobileNo().equals("9000000000")) {
                    ((com.belberia.Interfaces.ResultCallback) getContext()).onProgress(1);
                } else if (menutext.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    //Postpaid
                    Intent iPostpaid = new Intent(context, Postpaid.class);
                    // Navigation branches start the target and then finish the host, so Back does
                    // not return to this menu.
                    context.startActivity(iPostpaid);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    //Prepaid
                    Intent iPrepaid = new Intent(context, Prepaid.class);
                    context.startActivity(iPrepaid);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.lbl_dth))) {
                    //DTH
                    Intent iDth = new Intent(context, DTH.class);
                    context.startActivity(iDth);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_reports))) {
                    //Report
                    Intent iReport = new Intent(context, ReportList.class);
                    context.startActivity(iReport);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_complaint))) {
                    // Complaint Register
                    Intent iCraise = new Intent(context, ComplaintRegister.class);
                    context.startActivity(iCraise);
                    ((Activity) context).finish();
                }
                else if (menutext.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    // Member debit
                    Intent iMemberDebit = new Intent(context, memberdebit.class);
                    context.startActivity(iMemberDebit);
                    ((Activity) context).finish();
                }
                else if (menutext.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    // Complaint status
                    Intent iComplaintStatus = new Intent(context, ComplaintStatus.class);
                    context.startActivity(iComplaintStatus);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // Add new member
                    Intent iReg = new Intent(context, Registration.class);
                    context.startActivity(iReg);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_topup))) {
                    // Fund Transfer
                    Intent iFups = new Intent(context, TopupTransfer.class);
                    context.startActivity(iFups);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_voucher))) {
                    // Voucher Entry
                    Intent iVoucher = new Intent(context, VoucherEntry.class);
                    context.startActivity(iVoucher);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.trnstatus))) {
                    // Transaction status
                    Intent iTrnStatus = new Intent(context, TransactionStatus.class);
                    context.startActivity(iTrnStatus);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    // Voucher Summary
                    Intent iVoucherSum = new Intent(context, VoucherReportsInput.class);
                    // This is the only launch that adds an extra: a fixed "Homepage" value under
                    // the key activity_name.
                    iVoucherSum.putExtra("activity_name", "Homepage");
                    context.startActivity(iVoucherSum);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.offlineservices))) {
                    // Offline services opens an activity from the shared library package,
                    // following the same start-then-finish pattern.
                    Intent osDynamicMenu = new Intent(context, OSerDynamicOpt.class);
                    context.startActivity(osDynamicMenu);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.setting))) {
                    Intent iSetting = new Intent(context, settingList.class);
                    context.startActivity(iSetting);
                    ((Activity) context).finish();
                }
                /**
                 * Topuprequest menu for accepting topup requests
                 */
                else if (menutext.equals(context.getResources().getString(R.string.topuprequest))) {
                    // Topup Request
                    Intent topReq = new Intent(context, TopupRequest.class);
                    context.startActivity(topReq);
                    ((Activity) context).finish();
                } else if (menutext.equals(com.norvalia.BeansLib.ResponseStatus.getChatLabel())) {
                    Intent chatInt = new Intent(context, Chat_main_Activity.class);
                    context.startActivity(chatInt);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.redeem))) {
                    // redeem option come here
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // The dialog opens over the host, which stays open; "dialog" is the tag it is
                    // added under in the fragment manager.
                    RedeemDialogFragment redeem = new RedeemDialogFragment();
                    redeem.show(fm, "dialog");
                } else if (menutext.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    //list topup requests
                    loadTopupRequests(context);
                }

                /*
                Coming Soon Services Action
                * */
                else if (menutext.equals(context.getResources().getString(R.string.bus_st))) {
                    //Busticket
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    // Each "Coming Soon" entry shows a short snackbar anchored on parentLayout and
                    // stays on this screen.
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.aeps))) {
                    // AEPS
                    ((com.belberia.Interfaces.ResultCallback) getContext()).onProgress(424);
                } else if (menutext.equals(context.getResources().getString(R.string.bus_private))) {
                    //P Busticket
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.dth_activation))) {
                    //DTH Activation
                    Intent idthActivation = new Intent(context, DTHActivation_connection.class);
                    // DTH activation navigates to its own screen rather than showing a snackbar
                    // like the booking entries around it.
                    context.startActivity(idthActivation);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.flightbooking))) {
                    //Flightbooking
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.hotelbooking))) {
                    //Hotelbooking
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.irctc_booking))) {
                    //IRCTC booking
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.movie_booking))) {
                    //Moviebooking
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.ecommerce))) {
                    //E-Commerce
                    com.ecommerce.modulelib.EcommerceLauncher.launch((Activity) context);
                } else if (menutext.equals(context.getResources().getString(R.string.kyc_upload))) {
                    //KYC upload
                    Intent iDth = new Intent(context, New_KYCUpload.class);
                    // Even this KYC upload entry is caught by the KYC check at the top first:
                    // while the status is 0 it reports code 1 rather than opening this screen,
                    // unless the mobile number matches the literal there.
                    context.startActivity(iDth);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.liveservices))) {
                    //Live service
                    ((com.belberia.Interfaces.ResultCallback) getContext()).onProgress(0);
                } else if (menutext.equals(context.getResources().getString(R.string.electricity))) {
                    //Electricity
                    ((com.belberia.Interfaces.ResultCallback) getContext()).onProgress(474);

                } else if (menutext.equals(context.getResources().getString(R.string.fastage))) {
                    //Fastage
                    ((com.belberia.Interfaces.ResultCallback) getContext()).onProgress(484);
                } else if (menutext.equals(context.getResources().getString(R.string.mtransfer))) {
                    //Money Transfer
                    Intent i = new Intent(context, NPPMoneyTransferHome.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                } else if (menutext.equals(context.getResources().getString(R.string.addmoney))) {
                    //Add money
                    Intent i = new Intent(context, IcIcIUPI.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                    Snackbar snackbar = Snackbar.make(parentLayout, "Coming Soon", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else if (menutext.equals(context.getResources().getString(R.string.onlinetopup))) {
                    //online topup

                    if (com.norvalia.BeansLib.ResponseStatus.getKycStatus() == 0) {
                        // The Torvenor KYC workflow is set up only when the host is HomePage. From
                        // any other host, tapping this item does nothing.
                        if (context instanceof HomePage) {
                            ((HomePage) context).showKycDialog();
                            ((HomePage) context).torvenorConfig = new TorvenorConfig();
                            ((HomePage) context).torvenorConfig.setEnvironment(
                                    TorvenorEnvironment.PRODUCTION
                            );
                            ((HomePage) context).torvenorTheme = new TorvenorTheme();
                            ((HomePage) context).torvenorTheme.setPrimaryColor(R.color.torvenor_red);
                            ((HomePage) context).torvenorConfig.setTheme(((HomePage) context).torvenorTheme);

                            // The config gets its environment and theme before init receives it;
                            // if init throws, the error is only printed and the KYC dialog shown
                            // above stays up.
                            try {
                                ((HomePage) context).workflowSession.init((HomePage) context, ((HomePage) context).torvenorConfig);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Given the top check, a KYC status of 0 reaches this branch only when the
                        // mobile number matches the literal there, assuming the getters return the
                        // same values; any other status goes straight to this add-money screen.
                        Intent i = new Intent(context, ADDMoneyRoboticsActivity.class);
                        context.startActivity(i);
                        ((Activity) context).finish();
                    }
                } else if (menutext.equals(context.getResources().getString(R.string.pendingtrn))) {
                    //Pending Transaction
                    Intent i = new Intent(context, PendingTranscation.class);
                    context.startActivity(i);

                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }

        });
        return row;
    }


    /**
     * Caches the two view lookups for each inflated row so rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {
        TextView icon;
        ImageView title;
    }
}
