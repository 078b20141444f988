/*
 * Builds and shows a dialog entirely in code, with no layout resource. The fluent setters only
 * store values in fields, so they can be called in any order or repeated, and the last call wins.
 * show() reads those fields once to assemble a vertical LinearLayout: a coloured header, then
 * title, message and a horizontal button row. Colour fields hold resource ids that color() turns
 * into ARGB values, using a fixed fallback when an id is 0. Changes made after show() do not reach
 * a dialog already on screen.
 */
package com.nornenix.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nornenix.awesomedialoglibrary.interfaces.DialogActionListener;

/**
 * Information dialog of the NP module: coloured header with an icon, title, message and up to two
 * buttons. The screens call it under several spellings of the same setters (header colour, button
 * texts, colours and click actions); each spelling sets the same value. Colours and icons are
 * resource ids. A button is shown only when its text is set; a click runs the action, then closes
 * the dialog.
 */
public class InfoDialog {
    /**
     * Used to create every view and to resolve strings, colours and font assets, so the dialog is
     * built against this context.
     */
    private final Context context;
    /**
     * Title and message default to empty strings, so show() never sets null text when their
     * setters are skipped.
     */
    private String title = "";
    private String message = "";
    /**
     * Passed to Dialog.setCancelable in show(); the default true lets the back key close the
     * dialog.
     */
    private boolean cancelable = true;
    /**
     * Colour resource id; 0, the field default, means unset, and color() then falls back to a
     * built-in ARGB value.
     */
    private int headerColor;
    /**
     * An iconRes of 0 adds no icon view; an iconTint of 0 leaves the icon in its own colours.
     */
    private int iconRes;
    private int iconTint;
    /**
     * A null text leaves that button out, but an empty string still adds a button with no label.
     */
    private String positiveText;
    private int positiveBg;
    private int positiveTextColor;
    /**
     * Listeners may stay null, in which case a click only dismisses the dialog.
     */
    private DialogActionListener positiveClick;
    private String negativeText;
    private int negativeBg;
    private int negativeTextColor;
    private DialogActionListener negativeClick;
    /**
     * Read once in show(); a path that fails to load falls back to the default font.
     */
    private String font;

    public InfoDialog(Context context) { this.context = context; }

    public InfoDialog setTitle(String text) { title = text; return this; }
    /**
     * Resolves the string at once through context.getString, so an unknown id fails here rather
     * than in show().
     */
    public InfoDialog setTitle(int textRes) { title = context.getString(textRes); return this; }
    public InfoDialog setMessage(String text) { message = text; return this; }
    public InfoDialog setCancelable(boolean value) { cancelable = value; return this; }
    public InfoDialog setIcon(int drawableRes, int tintColorRes) { iconRes = drawableRes; iconTint = tintColorRes; return this; }
    public InfoDialog setDialogIcon(int drawableRes, int tintColorRes) { return setIcon(drawableRes, tintColorRes); }
    /** Font asset path (AppSettings.dialogFont); null or empty keeps the default font. */
    public InfoDialog setFont(String fontAsset) { font = fontAsset; return this; }
    public InfoDialog setBackgroundColor(int colorRes) { headerColor = colorRes; return this; }
    public InfoDialog setHeaderBackground(int colorRes) { headerColor = colorRes; return this; }
    public InfoDialog setHeaderBackgroundColor(int colorRes) { headerColor = colorRes; return this; }
    public InfoDialog setHeaderColor(int colorRes) { headerColor = colorRes; return this; }
    public InfoDialog setDialogColor(int colorRes) { headerColor = colorRes; return this; }
    public InfoDialog setPositiveButtonText(String text) { positiveText = text; return this; }
    public InfoDialog setPositiveText(String text) { positiveText = text; return this; }
    public InfoDialog setPositiveButtonBackgroundColor(int colorRes) { positiveBg = colorRes; return this; }
    public InfoDialog setPositiveButtonColor(int colorRes) { positiveBg = colorRes; return this; }
    public InfoDialog setPositiveBackground(int colorRes) { positiveBg = colorRes; return this; }
    public InfoDialog setPositiveBackgroundColor(int colorRes) { positiveBg = colorRes; return this; }
    public InfoDialog setPositiveButtonTextColor(int colorRes) { positiveTextColor = colorRes; return this; }
    /**
     * Sets the text colour of both buttons together; a later per-button setter overrides just that
     * side.
     */
    public InfoDialog setButtonTextColor(int colorRes) { positiveTextColor = colorRes; negativeTextColor = colorRes; return this; }
    public InfoDialog setPositiveTextColor(int colorRes) { positiveTextColor = colorRes; return this; }
    public InfoDialog setPositiveButtonClick(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setOnPositiveClick(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setPositiveAction(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setPositiveListener(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setPositiveClickListener(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setPositiveClick(DialogActionListener listener) { positiveClick = listener; return this; }
    public InfoDialog setNegativeButtonText(String text) { negativeText = text; return this; }
    public InfoDialog setNegativeText(String text) { negativeText = text; return this; }
    public InfoDialog setNegativeButtonBackgroundColor(int colorRes) { negativeBg = colorRes; return this; }
    public InfoDialog setNegativeButtonColor(int colorRes) { negativeBg = colorRes; return this; }
    public InfoDialog setNegativeBackground(int colorRes) { negativeBg = colorRes; return this; }
    public InfoDialog setNegativeBackgroundColor(int colorRes) { negativeBg = colorRes; return this; }
    public InfoDialog setNegativeButtonTextColor(int colorRes) { negativeTextColor = colorRes; return this; }
    public InfoDialog setNegativeTextColor(int colorRes) { negativeTextColor = colorRes; return this; }
    public InfoDialog setNegativeButtonClick(DialogActionListener listener) { negativeClick = listener; return this; }
    public InfoDialog setNegativeAction(DialogActionListener listener) { negativeClick = listener; return this; }
    public InfoDialog setNegativeListener(DialogActionListener listener) { negativeClick = listener; return this; }
    public InfoDialog setNegativeClickListener(DialogActionListener listener) { negativeClick = listener; return this; }
    public InfoDialog setNegativeClick(DialogActionListener listener) { negativeClick = listener; return this; }

    /**
     * Maps a colour resource id to an ARGB int. For example, color(0, 0xFFFFFFFF) returns
     * 0xFFFFFFFF unchanged, while any non-zero id is looked up through ContextCompat.
     */
    private int color(int res, int fallback) {
        return res != 0 ? ContextCompat.getColor(context, res) : fallback;
    }

    /**
     * Width 0 with weight 1 makes the buttons share the row equally, so a single button fills it
     * and two split it in half.
     */
    private Button button(final Dialog dialog, String text, int bg, int fg, final DialogActionListener action) {
        Button b = new Button(context);
        b.setText(text);
        b.setBackgroundColor(color(bg, 0xFF1976D2));
        b.setTextColor(color(fg, 0xFFFFFFFF));
        b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        b.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (action != null) action.onAction();
                // The action runs before dismiss, so it still sees the dialog showing.
                dialog.dismiss();
            }
        });
        return b;
    }

    /**
     * Builds fresh views on every call, so calling show() twice opens two separate dialogs; the
     * returned Dialog lets the caller dismiss it later.
     */
    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(cancelable);
        Typeface typeface = null;
        if (font != null && !font.isEmpty()) {
            // Any RuntimeException from loading the asset leaves typeface null instead of crashing
            // the dialog.
            try { typeface = Typeface.createFromAsset(context.getAssets(), font); } catch (RuntimeException e) { typeface = null; }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so the spacing varies with screen density.
        header.setPadding(16, 24, 16, 24);
        header.setBackgroundColor(color(headerColor, 0xFF1976D2));
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            // The tint is resolved and applied as a colour filter only when a non-zero id was
            // given.
            if (iconTint != 0) icon.setColorFilter(ContextCompat.getColor(context, iconTint));
            header.addView(icon);
        }
        root.addView(header);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF000000);
        titleView.setPadding(24, 16, 24, 8);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(0xFF212121);
        messageView.setPadding(24, 8, 24, 16);
        // Only the title and message get the custom font; the buttons keep the default typeface.
        if (typeface != null) { titleView.setTypeface(typeface); messageView.setTypeface(typeface); }
        root.addView(titleView);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left when both buttons are
        // present.
        if (negativeText != null) buttons.addView(button(dialog, negativeText, negativeBg, negativeTextColor, negativeClick));
        if (positiveText != null) buttons.addView(button(dialog, positiveText, positiveBg, positiveTextColor, positiveClick));
        root.addView(buttons);
        dialog.setContentView(root);
        // Gives the window an opaque white background to match the root layout.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        dialog.show();
        return dialog;
    }
}
