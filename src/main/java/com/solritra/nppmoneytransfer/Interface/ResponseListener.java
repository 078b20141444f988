/*
 * Callbacks for completion, a coded message, or a bare code.
 */
package com.solritra.nppmoneytransfer.Interface;

public interface ResponseListener {
     void onCompleted();

     void onMessage(int code, String message);
     void onCode(int code);

}
