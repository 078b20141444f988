/*
 * Shows a sender's beneficiaries in a RecyclerView and lets each row send, delete, or verify with
 * an OTP, depending on its verified flag. Verify and delete post SOAP requests to a remote
 * service. Rows come from addItems, and addFooter and removeFooter push and pop a sentinel row at
 * the tail. The verify path inflates an OTP sheet into shared fields, requests an OTP through
 * resendRotp, then submits the typed code; the delete path asks for confirmation before posting.
 * Each reply is parsed by cutting the JSON object out of the returned text and reading MRRESP and
 * STCODE, and results go back through the Context cast to RecipientListener.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.AnimResIds;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.ColorResIds;
import com.solritra.nppmoneytransfer.DrawableResIds;
import com.solritra.nppmoneytransfer.Interface.RecipientListener;
import com.solritra.nppmoneytransfer.LayoutResIds;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.SenderPreferences;
import com.solritra.nppmoneytransfer.StringResIds;
import com.solritra.nppmoneytransfer.ViewIds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, dialogs, preferences and resources. The send button and the request
     * callbacks cast it to RecipientListener, so the Context passed in must implement that
     * interface or those paths throw ClassCastException.
     */
    private Context                                 context;
    /**
     * Backing list for every row, including the footer sentinel while it is attached. Positions
     * captured by the click handlers index into this list.
     */
    private ArrayList<NPPRecepientDetailGeSe>       items;
    /**
     * Row kinds reported by getItemViewType: 1 for a beneficiary, 2 for the footer sentinel.
     */
    private static final int                        VIEW_TYPE_ITEM   = 1;
    private static final int                        VIEW_TYPE_LOADER = 2;
    /**
     * OTP sheet inflated by showOtpDialog and replaced on every verify tap. The verify handler
     * hands the newest one to the BottomDialog, so showOtpDialog has to run before that dialog is
     * built.
     */
    private View                                    otpLayout;
    /**
     * Dialog wrapping the current OTP sheet. The cancel and submit handlers dismiss through this
     * field, so they act on the most recently built sheet.
     */
    private BottomDialog                            bottomDialog;
    /**
     * Text field of the newest OTP sheet. The submit handler reads the OTP from it, and
     * resendRotp's callback fills it with the OTP the service returns.
     */
    private EditText otpEditText;
    /**
     * Resend link of the newest OTP sheet; resendRotp disables it after a success code.
     */
    private TextView resendOtpText;
    /**
     * Log tag shared by every request callback.
     */
    private String tag = BeneficiaryAdapter.class.getSimpleName();
    // Sentinel row recognised by its name "Footer"
    private final NPPRecepientDetailGeSe footerItem = new NPPRecepientDetailGeSe();
    /**
     * Holds the delete confirmation shown last, so its Yes and No closures can hide it. Set in
     * confirmDelete before the dialog is shown; null until the first delete tap.
     */
    private com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog confirmDialog = null;

    /**
     * Starts with an empty list; rows arrive only through addItems and addFooter.
     */
    public BeneficiaryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The sentinel needs this name because getItemViewType tells the footer apart by comparing
        // names with "Footer".
        footerItem.setName("Footer");
    }

    /**
     * Appends after whatever rows are already present, then redraws the whole list. If the footer
     * sentinel is still attached, the new rows land after it.
     */
    public void addItems(ArrayList<NPPRecepientDetailGeSe> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh(int position) {
        notifyDataSetChanged();
    }

    /**
     * Empties the list, footer sentinel included, and redraws.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The sentinel goes at the end, so notifyItemInserted gets its new index: with 4 rows already
     * present it lands at index 4.
     */
    public void addFooter() {
        items.add(footerItem);
        notifyItemInserted(items.size() - 1);
    }
    /**
     * Expects the footer to be the last row. After the removal, items.size() equals the index just
     * removed: with 5 rows the element at 4 goes, size drops to 4, and row 4 is reported removed.
     * On an empty list remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    /**
     * Any row whose name equals "Footer" gets the loader type, so detection is by name rather than
     * by identity with the sentinel object.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getName().equals("Footer") ? VIEW_TYPE_LOADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // and the RecyclerView adds the view itself.
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResIds.npp_item_recycler_view, parent, false);
        return new BeneficiaryViewHolder(rowView);
    }

    /**
     * Each bind rewires all three buttons with listeners that capture this position and this row's
     * recipient. The verified flag then decides which buttons show.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BeneficiaryViewHolder) {
            BeneficiaryViewHolder holder1 = (BeneficiaryViewHolder) holder;
            // The show animation is loaded and started on every bind, so a row animates again
            // whenever it is rebound.
            Animation animation = AnimationUtils.loadAnimation(context,
                    AnimResIds.anim_recycler_item_show);
            holder1.rowView.startAnimation(animation);
            final NPPRecepientDetailGeSe recepientDetail = items.get(position);
            // Name and mobile share the first line, and bank and account number the second, each
            // pair joined with " - ".
            holder1.nameText.setText(recepientDetail.getName() + " - " + recepientDetail.getMobile());
            holder1.accountText.setText(recepientDetail.getBank() + " - " + recepientDetail.getAcno());
            holder1.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position);
                }
            });
            holder1.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RecipientListener) context).onFailure(position);
                }
            });
            holder1.verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. showOtpDialog inflates otpLayout and sets otpEditText,
                    // resendRotp's callback later writes into that field, and the BottomDialog is
                    // built from the freshly inflated otpLayout. bottomDialog is assigned
                    // afterwards, which works because the sheet's cancel and submit handlers only
                    // read it on a later tap.
                    showOtpDialog(position);
                    resendRotp(recepientDetail.getRecpNo());
                    bottomDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(ServiceConfig.getIconResId())
                            .setCancelable(false)
                            .setCustomView(otpLayout)
                            .build();
                    bottomDialog.show();
                }
            });

            // Verified value 0 shows only Verify; any other value shows Send and Delete and hides
            // Verify. Visibility is set both ways because holders are recycled between rows with
            // different flags.
            if (recepientDetail.getVerified() == 0) {
                holder1.sendButton.setVisibility(View.GONE);
                holder1.deleteButton.setVisibility(View.GONE);
                holder1.verifyButton.setVisibility(View.VISIBLE);
            } else {
                holder1.sendButton.setVisibility(View.VISIBLE);
                holder1.deleteButton.setVisibility(View.VISIBLE);
                holder1.verifyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {

        private View   rowView;
        TextView       nameText;
        TextView       accountText;
        Button         sendButton;
        Button         deleteButton;
        Button         verifyButton;

        private BeneficiaryViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            sendButton = rowView.findViewById(ViewIds.sendButton);
            deleteButton = rowView.findViewById(ViewIds.deleteButton);
            verifyButton = rowView.findViewById(ViewIds.verifyButton);
            nameText = rowView.findViewById(ViewIds.recepient_name);
            accountText = rowView.findViewById(ViewIds.recepient_acno);
        }
    }

    /**
     * Builds a fresh OTP sheet for the row at position and wires its cancel, submit and resend
     * controls. The recipient number is read once here and captured by the submit and resend
     * handlers. A failure while inflating or wiring shows the generic error dialog.
     */
    private void showOtpDialog(final int position) {
        try {
            final String recipientId = items.get(position).getRecpNo();
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view becomes the BottomDialog's custom view
            // rather than part of a layout.
            otpLayout = li.inflate(LayoutResIds.npp_otp_custom_layout, null);
            Button bttnCancel = otpLayout.findViewById(ViewIds.bottomDialog_cancel);
            Button bttnSubmit = otpLayout.findViewById(ViewIds.bottomDialog_submit);
            otpEditText = otpLayout.findViewById(ViewIds.benOTP);
            resendOtpText = otpLayout.findViewById(ViewIds.resendOTPTxt);

            // Cancel clears the field and dismisses through bottomDialog, the sheet built by the
            // latest verify tap.
            bttnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpEditText.setText("");
                    bottomDialog.dismiss();
                }
            });

            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage      bp = new BasePage();
                    SenderPreferences preferences = new SenderPreferences(context);
                    String otp_no = otpEditText.getText().toString();
                    // Only a non-empty OTP is sent; an empty field shows the "Kindly Enter OTP"
                    // prompt instead. Whitespace alone still counts as non-empty.
                    if (!otp_no.isEmpty() && !otp_no.equals("")) {
                        bp.showWaitDialog(context);
                        // The request carries code "NSABOTP", the sender mobile saved in
                        // SenderPreferences (empty when none is stored), the recipient number and
                        // the typed OTP. All of it is wrapped in a SOAP envelope for the
                        // NPP_SubmitABOTP action.
                        String Msg = bp.buildSoapEnvelope(
                                MrRequestBuilder
                                        .buildCodeNumberOtpRequest("NSABOTP",
                                                preferences.readString(SenderPreferences.senderMobNoKey, ""),
                                                recipientId, otp_no),
                                "NPP_SubmitABOTP"
                        );
                        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                        requestBuilder.setContentType("application/soap+xml");
                        requestBuilder.addByteBody(Msg.getBytes());
                        requestBuilder.setTag("NPP_SubmitABOTP");
                        requestBuilder.setPriority(Priority.HIGH);
                        requestBuilder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // With a non-zero error code, the code, body and detail are
                                // logged; with zero, only the detail is. Either way the wait
                                // dialog closes and the generic error appears.
                                if(anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.dismissWaitDialog();
                                new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(tag, response);
                                // The wait dialog is dismissed on both branches, so an empty reply
                                // just closes it without any message.
                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                }
                                if(! response.isEmpty()) {
                                    try{
                                        BasePage.dismissWaitDialog();
                                        // The reply is cut from its first "{" to its last "}"
                                        // inclusive, dropping whatever text wraps the JSON:
                                        // "<r>{"MRRESP":{}}</r>" yields {"MRRESP":{}}. A reply
                                        // with no "{" makes substring throw, and the catch shows
                                        // the generic error.
                                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                        JSONObject obj1 = obj.getJSONObject("MRRESP");
                                        int STCODE = obj1.getInt("STCODE");
                                        // STCODE 0 is success. Any other code shows STMSG as the
                                        // error text and leaves the sheet open.
                                        if(STCODE == 0) {
                                            ArrayList<NPPRecepientDetailGeSe> recipients = new ArrayList<>();
                                            // Read as a raw value so its JSON shape can be checked
                                            // first. Several recipients arrive as an array and a
                                            // single one as a plain object; both shapes map the
                                            // same keys.
                                            Object STMSG = obj1.get("STMSG");
                                            if(STMSG instanceof JSONArray) {
                                                JSONArray array = obj1.getJSONArray("STMSG");
                                                for(int index = 0; index < array.length(); index ++) {
                                                    JSONObject recipientInfo = array.getJSONObject(index);
                                                    NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                    recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                    recipient.setRecpId(recipientInfo.getString("RID"));
                                                    recipient.setName(recipientInfo.getString("RNM"));
                                                    recipient.setMobile(recipientInfo.getString("RMNO"));
                                                    recipient.setBank(recipientInfo.getString("RBNM"));
                                                    recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                    recipient.setAcno(recipientInfo.getString("RACNO"));
                                                    // ASTATUS becomes the verified flag that
                                                    // onBindViewHolder compares with 0.
                                                    recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                    recipients.add(recipient);
                                                }
                                            } else if(STMSG instanceof JSONObject) {
                                                JSONObject recipientInfo = obj1.getJSONObject("STMSG");
                                                NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                recipient.setRecpId(recipientInfo.getString("RID"));
                                                recipient.setName(recipientInfo.getString("RNM"));
                                                recipient.setMobile(recipientInfo.getString("RMNO"));
                                                recipient.setBank(recipientInfo.getString("RBNM"));
                                                recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                recipient.setAcno(recipientInfo.getString("RACNO"));
                                                recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                recipients.add(recipient);
                                            }
                                            // Only after a successful parse is the sheet cleared
                                            // and closed and the recipient list handed to
                                            // onListLoaded. A parse exception skips this, so the
                                            // sheet stays open behind the error dialog.
                                            otpEditText.setText("");
                                            bottomDialog.dismiss();
                                            ((RecipientListener) context).onListLoaded(recipients);
                                        } else {
                                            new NPPBasePage().showErrorDialog(context,obj1.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
                                    }
                                }
                            }
                        });
                    } else {
                        new NPPBasePage().showErrorDialog(context,"Kindly Enter OTP");
                    }
                }
            });

            // The resend link shows the wait dialog itself, because resendRotp only dismisses it
            // once its reply or error arrives.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showWaitDialog(context);
                    resendRotp(recipientId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
        }
    }
    /**
     * Asks the service to send a fresh OTP for the recipient, using code "NROTP" with the saved
     * sender mobile and an empty OTP slot, as the NPP_ResendROTP action. It runs both from the
     * verify tap and from the resend link. Its reply updates the fields of whichever sheet was
     * inflated last.
     */
    private void resendRotp(String recipientId) {
        try {
            BasePage bp = new BasePage();
            SenderPreferences preferences = new SenderPreferences(context);
            String resendRotpBody = bp.buildSoapEnvelope(
                    MrRequestBuilder.buildCodeNumberOtpRequest("NROTP",
                            preferences.readString(SenderPreferences.senderMobNoKey, ""),
                            recipientId, ""),
                    "NPP_ResendROTP"
            );
            ANRequest.PostRequestBuilder rbBuilder = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
            rbBuilder.setContentType("application/soap+xml");
            rbBuilder.addByteBody(resendRotpBody.getBytes());
            rbBuilder.setTag("NPP_ResendROTP");
            rbBuilder.setPriority(Priority.HIGH);

            rbBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if(anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissWaitDialog();
                    new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                    }
                    if(! response.isEmpty()) {
                        try{
                            BasePage.dismissWaitDialog();
                            // Same cut of the JSON object out of the reply text as in the submit
                            // handler; a missing brace ends in the catch below.
                            JSONObject obj = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                            JSONObject obj1 = obj.getJSONObject("MRRESP");
                            int STCODE = obj1.getInt("STCODE");
                            // A success code disables the resend link on this sheet; any other
                            // code leaves it enabled for another try.
                            if(STCODE == 0) {
                                resendOtpText.setEnabled(false);
                            }
                            // An OTP in the reply is filled into the field; otherwise the field is
                            // cleared. The STMSG toast appears whatever the status code, and a
                            // missing STMSG throws into the catch.
                            otpEditText.setText(obj1.has("OTP") ? obj1.getString("OTP") : "");
                            Toast.makeText(context, obj1.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building or queueing the request; errors raised inside the
            // callbacks are handled there.
            e.printStackTrace();
            new NPPBasePage().showErrorDialog(context,context.getResources().getString(StringResIds.common_error));
        }
    }
    /**
     * Shows a Yes/No confirmation naming the beneficiary, and only Yes sends the delete request.
     * That request uses code "NDB" with the saved sender mobile and the recipient number, as the
     * NPP_DeleteBeneficiary action.
     */
    private void confirmDelete(final int position) {
        try {
            final NPPRecepientDetailGeSe recepientDetail = items.get(position);
            final String                recipientId = recepientDetail.getRecpNo();
            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog deleteDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(context);
            deleteDialog.setTitle(ServiceConfig.getAppName());
            deleteDialog.setMessage("Are you sure you want to delete " + recepientDetail.getName() + "?");
            deleteDialog.setColoredCircle(ColorResIds.dialogInfoBackgroundColor);
            deleteDialog.setDialogIconAndColor(DrawableResIds.ic_dialog_info, ColorResIds.white);
            deleteDialog.setCancelable(true);
            deleteDialog.setPositiveButtonText(context.getString(StringResIds.dialog_yes_button));
            deleteDialog.setPositiveButtonbackgroundColor(ColorResIds.dialogInfoBackgroundColor);
            deleteDialog.setPositiveButtonTextColor(ColorResIds.white);
            deleteDialog.setNegativeButtonText(context.getString(StringResIds.dialog_no_button));
            deleteDialog.setNegativeButtonbackgroundColor(ColorResIds.dialogInfoBackgroundColor);
            deleteDialog.setNegativeButtonTextColor(ColorResIds.white);
            deleteDialog.setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // The confirmation is hidden first so it is gone before the wait dialog
                    // appears.
                    if (!(confirmDialog == null)) {
                        confirmDialog.hide();
                    }
                    try {
                        // Without connectivity no request is made, and the check-internet message
                        // is shown instead.
                        if (BasePage.isNetworkConnected(context)) {
                            BasePage.showWaitDialog(context);
                            BasePage bp = new BasePage();
                            String Msg = bp.buildSoapEnvelope(MrRequestBuilder.buildCodeNumberRequest("NDB",
                                    new SenderPreferences(context).readString(SenderPreferences.senderMobNoKey, ""),
                                    recipientId),
                                    "NPP_DeleteBeneficiary");
                            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "DMRService.asmx");
                            requestBuilder.setContentType("application/soap+xml");
                            requestBuilder.addByteBody(Msg.getBytes());
                            requestBuilder.setTag("NPP_DeleteBeneficiary");
                            requestBuilder.setPriority(Priority.HIGH);
                            requestBuilder.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.dismissWaitDialog();
                                    new NPPBasePage().showErrorDialog(context, context.getResources().getString(StringResIds.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (response.isEmpty()) {
                                        BasePage.dismissWaitDialog();
                                    }
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissWaitDialog();
                                            // Same cut of the first "{" through the last "}" as
                                            // the other replies; failures land in the catch, which
                                            // also closes the wait dialog.
                                            JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject mrObj = obj.getJSONObject("MRRESP");
                                            int stcode = mrObj.getInt("STCODE");
                                            // Filled only on the branches that parse STMSG; the
                                            // OTP-required branch passes it on empty.
                                            ArrayList<NPPRecepientDetailGeSe> recipientDetailGeSes = new ArrayList<>();
                                            if (stcode == 0) {
                                                // Success has three outcomes. OTPREQ 1 passes 1, the
                                                // recipient number, any OTP and an empty list. Any
                                                // other OTPREQ value, or none, parses STMSG into
                                                // recipients and passes that value, or 0 when
                                                // absent. For example, OTPREQ 0 with a two-entry
                                                // STMSG array gives onSuccess(recipientId, 0, otp,
                                                // two rows).
                                                if (mrObj.has("OTPREQ")) {
                                                    int otpReq = mrObj.getInt("OTPREQ");
                                                    if (otpReq == 1) {
                                                        ((RecipientListener) context).onSuccess(recipientId,
                                                                otpReq, mrObj.has("OTP") ? mrObj.getString("OTP") : "",
                                                                recipientDetailGeSes);
                                                    } else {
                                                        Object STMSG = mrObj.get("STMSG");
                                                        if (STMSG instanceof JSONArray) {
                                                            JSONArray array = mrObj.getJSONArray("STMSG");
                                                            for (int index = 0; index < array.length(); index++) {
                                                                JSONObject recipientInfo = array.getJSONObject(index);
                                                                NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                                recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                                recipient.setRecpId(recipientInfo.getString("RID"));
                                                                recipient.setName(recipientInfo.getString("RNM"));
                                                                recipient.setMobile(recipientInfo.getString("RMNO"));
                                                                recipient.setBank(recipientInfo.getString("RBNM"));
                                                                recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                                recipient.setAcno(recipientInfo.getString("RACNO"));
                                                                recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                                recipientDetailGeSes.add(recipient);
                                                            }
                                                        } else if (STMSG instanceof JSONObject) {
                                                            JSONObject recipientInfo = mrObj.getJSONObject("STMSG");
                                                            // A single STMSG object counts as a recipient only
                                                            // when it carries RNO; otherwise the list stays
                                                            // empty.
                                                            if (recipientInfo.has("RNO")) {
                                                                NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                                recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                                recipient.setRecpId(recipientInfo.getString("RID"));
                                                                recipient.setName(recipientInfo.getString("RNM"));
                                                                recipient.setMobile(recipientInfo.getString("RMNO"));
                                                                recipient.setBank(recipientInfo.getString("RBNM"));
                                                                recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                                recipient.setAcno(recipientInfo.getString("RACNO"));
                                                                recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                                recipientDetailGeSes.add(recipient);
                                                            }
                                                        }
                                                        ((RecipientListener) context).onSuccess(recipientId,
                                                                otpReq, mrObj.has("OTP") ? mrObj.getString("OTP") : "",
                                                                recipientDetailGeSes);
                                                    }
                                                } else {
                                                    Object STMSG = mrObj.get("STMSG");
                                                    if (STMSG instanceof JSONArray) {
                                                        JSONArray array = mrObj.getJSONArray("STMSG");
                                                        for (int index = 0; index < array.length(); index++) {
                                                            JSONObject recipientInfo = array.getJSONObject(index);
                                                            NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                            recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                            recipient.setRecpId(recipientInfo.getString("RID"));
                                                            recipient.setName(recipientInfo.getString("RNM"));
                                                            recipient.setMobile(recipientInfo.getString("RMNO"));
                                                            recipient.setBank(recipientInfo.getString("RBNM"));
                                                            recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                            recipient.setAcno(recipientInfo.getString("RACNO"));
                                                            recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                            recipientDetailGeSes.add(recipient);
                                                        }
                                                    } else if (STMSG instanceof JSONObject) {
                                                        JSONObject recipientInfo = mrObj.getJSONObject("STMSG");
                                                        if (recipientInfo.has("RNO")) {
                                                            NPPRecepientDetailGeSe recipient = new NPPRecepientDetailGeSe();
                                                            recipient.setRecpNo(recipientInfo.getString("RNO"));
                                                            recipient.setRecpId(recipientInfo.getString("RID"));
                                                            recipient.setName(recipientInfo.getString("RNM"));
                                                            recipient.setMobile(recipientInfo.getString("RMNO"));
                                                            recipient.setBank(recipientInfo.getString("RBNM"));
                                                            recipient.setIfsc(recipientInfo.getString("RIFSC"));
                                                            recipient.setAcno(recipientInfo.getString("RACNO"));
                                                            recipient.setVerified(recipientInfo.getInt("ASTATUS"));
                                                            recipientDetailGeSes.add(recipient);
                                                        }
                                                    }
                                                    ((RecipientListener) context).onSuccess(recipientId, 0,
                                                            mrObj.has("OTP") ? mrObj.getString("OTP") : "",
                                                            recipientDetailGeSes);
                                                }
                                            } else {
                                                // On a failure code, STMSG is treated as the error
                                                // text.
                                                BasePage.dismissWaitDialog();
                                                new NPPBasePage().showErrorDialog(context, mrObj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.dismissWaitDialog();
                                            new NPPBasePage().showErrorDialog(context, context.getResources().getString(StringResIds.common_error));
                                        }
                                    }
                                }
                            });
                        } else {
                            new NPPBasePage().showErrorDialog(context, context.getResources().getString(StringResIds.checkinternet));
                        }
                    } catch (Exception e) {
                        // Reached when building or queueing the request throws after the wait
                        // dialog was shown, so it is dismissed here; no message is shown.
                        BasePage.dismissWaitDialog();
                        e.printStackTrace();
                    }
                }
            });
            // No hides confirmDialog, which is assigned just below, before the dialog can be shown
            // or tapped.
            deleteDialog.setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    confirmDialog.hide();
                }
            });
            // Stored before show() so both button closures find it when tapped.
            confirmDialog = deleteDialog;
            deleteDialog.show();
        } catch (Exception e) {
            // Failures while building the confirmation are only printed; no dialog appears.
            e.printStackTrace();
        }
    }
}
