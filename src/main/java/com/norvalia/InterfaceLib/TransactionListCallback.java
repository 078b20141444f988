package com.norvalia.InterfaceLib;

import java.util.ArrayList;

// Hands a loaded report list to the screen: WalletReport rows from ReceiptLoader (GetTopupReceiveList),
// TransactionBean rows from TopupListLoader.
public interface TransactionListCallback<T> {
    /**
     * T is fixed per use, so each screen receives only one row type.
     */
    void onResult(ArrayList<T> list);
}
