/*
 * Callbacks a host implements to receive recipient results: a transaction outcome with recipients,
 * a loaded list, or an integer failure code.
 */
package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;

import java.util.ArrayList;

public interface RecipientListener {



    void onSuccess(String trnId, int txnstatus, String txnStatusMessage, ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes);

    void onListLoaded(ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes);

    void onFailure(int code);
}
