// Stand-in for AwesomeDialog (not served on Maven Central): AwesomeErrorDialog, an error dialog with one button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {
    private final Closure[] errorClick = new Closure[1];
    private final Button errorButton;

    public AwesomeErrorDialog(Context context) {
        super(context);
        errorButton = addButton(errorClick);
        setButtonText(errorButton, "OK");
    }

    public AwesomeErrorDialog setButtonText(String text) {
        setButtonText(errorButton, text);
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        errorButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure click) {
        errorClick[0] = click;
        return this;
    }
}
