/*
 * One callback delivering a transfer's status, ids, message and remarks as strings.
 */
package com.solritra.nppmoneytransfer.Interface;

public interface TransferResultListener {
    void onTransferResult(String status, String refId, String trnId, String statusMsg, String remarks);
}
