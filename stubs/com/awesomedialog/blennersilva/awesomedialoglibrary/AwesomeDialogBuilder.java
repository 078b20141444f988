// Stand-in for AwesomeDialog (com.github.blennerSilva:AwesomeDialog, not served on Maven Central): the common
// builder of its dialogs. A real android Dialog: a coloured circle holding the icon, the title, the message and a
// row of buttons. Colours and icons are resource ids, as in the library. A button click runs its Closure, then
// closes the dialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    protected final Context context;
    protected final Dialog dialog;
    private final GradientDrawable circle = new GradientDrawable();
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        icon = new ImageView(context);
        icon.setBackground(circle);
        icon.setPadding(pad, pad, pad, pad);
        root.addView(icon, new LinearLayout.LayoutParams(dp(80), dp(80)));
        title = text(root, 20);
        message = text(root, 16);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    private TextView text(LinearLayout root, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, dp(8));
        root.addView(view);
        return view;
    }

    protected int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    protected int color(int colorRes) {
        return context.getColor(colorRes);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** Adds a button to the button row; it is shown once it has text. A click runs the closure, then closes. */
    protected Button addButton(final Closure[] click) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click[0] != null) {
                    click[0].exec();
                }
                hide();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        buttons.addView(button, params);
        return button;
    }

    protected void setButtonText(Button button, String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    public T setTitle(int titleRes) {
        title.setText(titleRes);
        return self();
    }

    public T setTitle(CharSequence text) {
        title.setText(text);
        return self();
    }

    public T setMessage(CharSequence text) {
        message.setText(text);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        circle.setColor(color(colorRes));
        return self();
    }

    public T setDialogIconAndColor(int iconRes, int colorRes) {
        icon.setImageResource(iconRes);
        icon.setColorFilter(color(colorRes), PorterDuff.Mode.SRC_IN);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public Dialog hide() {
        dialog.dismiss();
        return dialog;
    }
}
