/*
 * Applies the delete reply: a status code of "0" from ResponseStatus removes the row and refreshes
 * the adapter, while any other code shows the status message in an error alert.
 */
package com.belberia.adapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.belberia.R;

class DeleteResponseHandler  implements NewsCallback {

    final ConfirmDeleteListener confirm;

    DeleteResponseHandler(ConfirmDeleteListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onResult(String str) {
        if (ResponseStatus.getStatusCode().equals("0")) {
            // remove(int) drops the element at the captured index, not a matching voucher object.
            confirm.outer.adapter.items.remove(this.confirm.outer.position);
            confirm.outer.adapter.notifyDataSetChanged();
        } else
            BasePage.showAlert(confirm.outer.adapter.context, ResponseStatus.getStatusMessage(), R.drawable.error);
    }
}
