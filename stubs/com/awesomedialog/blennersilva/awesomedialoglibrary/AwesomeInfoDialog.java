// Stand-in for AwesomeDialog (not served on Maven Central): AwesomeInfoDialog, an info dialog with a positive and
// a negative button (each shown once its text is set).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;
import android.widget.Button;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {
    private final Closure[] positiveClick = new Closure[1];
    private final Closure[] negativeClick = new Closure[1];
    private final Button positiveButton;
    private final Button negativeButton;

    public AwesomeInfoDialog(Context context) {
        super(context);
        negativeButton = addButton(negativeClick);
        positiveButton = addButton(positiveClick);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        setButtonText(positiveButton, text);
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure click) {
        positiveClick[0] = click;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        setButtonText(negativeButton, text);
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeButton.setBackgroundColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negativeButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure click) {
        negativeClick[0] = click;
        return this;
    }
}
