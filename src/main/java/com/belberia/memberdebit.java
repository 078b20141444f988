package com.belberia;

import android.app.AlertDialog;

import com.norvalia.AsyncLib.BalanceTask;

/**
 * Member debit: takes an amount back from a downline member's wallet with a reason, sent with
 * BalanceTask's "MemberDebit". Same screen as TopupTransfer (member, amount, wallet), with the
 * remarks box that only this screen shows and sends.
 */
public class memberdebit extends TopupTransfer {

    @Override
    int titleRes() {
        return R.string.txt_mdebit;
    }

    @Override
    void send(String memberCode, double amount, int wallet, String remarks) {
        if (remarks.isEmpty()) {
            submitButton.setClickable(true);
            showAlert(this, getResources().getString(R.string.plsenterremarks), R.drawable.error);
            return;
        }
        if (!isNetworkConnected(this)) {
            submitButton.setClickable(true);
            showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new BalanceTask(this, new BalanceListener(this, new AlertDialog.Builder(this), this), memberCode, amount, wallet,
                remarks, "", "BALANCE", "DISCOUNT", true).execute("MemberDebit");
    }
}
