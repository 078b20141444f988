// Stand-in for AwesomeDialog (not served on Maven Central): AwesomeSuccessDialog, a success dialog with one
// "done" button.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {
    private final Closure[] doneClick = new Closure[1];
    private final Button doneButton;

    public AwesomeSuccessDialog(Context context) {
        super(context);
        doneButton = addButton(doneClick);
        setButtonText(doneButton, "OK");
    }

    public AwesomeSuccessDialog setDoneButtonText(String text) {
        setButtonText(doneButton, text);
        return this;
    }

    public AwesomeSuccessDialog setDoneButtonbackgroundColor(int colorRes) {
        doneButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setDoneButtonTextColor(int colorRes) {
        doneButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setDoneButtonClick(Closure click) {
        doneClick[0] = click;
        return this;
    }
}
