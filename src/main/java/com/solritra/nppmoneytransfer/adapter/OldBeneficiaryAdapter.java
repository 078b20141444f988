/*
 * Shows saved transfer recipients in a RecyclerView, one row per list entry, using a
 * caller-supplied row layout. When a row's button is tapped, the chosen recipient's details are
 * reported to a TransferResultListener. The row layout must contain every view looked up through
 * the ViewIds constants, or binding fails on a null view. The list is held by reference, so the
 * item count and bound rows follow its current contents.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.nppmoneytransfer.Beans.NPPOLDRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.TransferResultListener;
import com.solritra.nppmoneytransfer.ViewIds;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.RecipientViewHolder> {

    private List<NPPOLDRecepientDetailGeSe> recipients;
    private int layoutId;
    private TransferResultListener listener;

    /**
     * Keeps the given list object itself; the layout id is inflated for every row.
     */
    public OldBeneficiaryAdapter(Context context, List<NPPOLDRecepientDetailGeSe> recipients, int layoutId, TransferResultListener listener) {
        this.recipients = recipients;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecipientViewHolder holder, int position) {
        // Reads the entry at the holder's current adapter position rather than the position
        // argument.
        NPPOLDRecepientDetailGeSe recipient = recipients.get(holder.getAdapterPosition());
        holder.bankNameView.setText(recipient.getBank());
        holder.beneficiaryNoView.setText(recipient.getMobile());
        holder.accountNumberView.setText(recipient.getAcno());
        holder.beneficiaryNameView.setText(recipient.getName());
        holder.ifscCodeView.setText(recipient.getIfsc());
        holder.lastTxnDateView.setText(recipient.getLtd());
        holder.verifiedView.setText(recipient.getVerified());

        // The click listener is replaced on every bind, so a recycled row reports only the
        // recipient it was last bound to.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes five fields in this order: bank, mobile, account number, name, IFSC. The
                // verified flag and last-transaction date are shown but not passed.
                listener.onTransferResult(recipient.getBank(), recipient.getMobile(), recipient.getAcno(), recipient.getName(), recipient.getIfsc());
            }
        });
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecipientViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    /**
     * Looks up each row's views once at creation, so binding only sets text and listeners.
     */
    static class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView bankNameView;
        TextView accountNumberView;
        TextView beneficiaryNameView;
        TextView beneficiaryNoView;
        TextView ifscCodeView;
        TextView verifiedView;
        TextView lastTxnDateView;
        Button addButton;

        RecipientViewHolder(View itemView) {
            super(itemView);
            bankNameView = itemView.findViewById(ViewIds.txtBankName);
            accountNumberView = itemView.findViewById(ViewIds.txtAccNo);
            beneficiaryNameView = itemView.findViewById(ViewIds.txtBeneficiaryName);
            beneficiaryNoView = itemView.findViewById(ViewIds.txtBeneficiaryNo);
            ifscCodeView = itemView.findViewById(ViewIds.txtIFSCCode);
            verifiedView = itemView.findViewById(ViewIds.txtVerified);
            lastTxnDateView = itemView.findViewById(ViewIds.txtlasttrndate);
            addButton = itemView.findViewById(ViewIds.btnadd);
        }
    }
}
