/*
 * Turns a view click into a call on CallbackListener, passing the fixed index given at
 * construction along with the clicked view, so one listener can serve several views.
 */
package in.torvenor.sdk.kyc.generated.callback;

public final class ClickCallback implements android.view.View.OnClickListener {
    public final CallbackListener callback;

    public final int index;

    public ClickCallback(final CallbackListener callback, final int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(android.view.View view) {
        callback._internalCallbackOnClick(index, view);
    }

    public interface CallbackListener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
