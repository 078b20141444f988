/*
 * Builds one radio button for each name in belberia_theme_names and pre-checks the one equal to
 * AppConstants.themeName. On OK, the chosen name is written to the local theme table and to
 * AppConstants.themeName. Saving branches on whether the table already has rows: if it has any,
 * the theme is updated, otherwise it is saved as new.
 */
package com.belberia;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.HelperLib.LocalDbHelper;

/**
 * Theme picker (settings): stores "Theme Red", "Theme Blue" or "Theme Yellow" in the local table
 * ThemeInfo, which LoginActivity reads back into AppConstants.themeName at the next login (the
 * home grid icons follow it).
 */
public class ThemeDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.belberia_theme_dialog, container, false);
        getDialog().setTitle(R.string.changetheme);
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.belberia_theme_group);
        final String[] names = getResources().getStringArray(R.array.belberia_theme_names);
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(getActivity());
            // The RadioGroup tracks and reports the checked button by view id, so each added
            // button needs its own generated id.
            button.setId(View.generateViewId());
            button.setText(names[i]);
            group.addView(button);
            // If no name matches, nothing starts checked, and pressing OK without a choice just
            // closes the dialog.
            if (names[i].equals(AppConstants.themeName)) {
                button.setChecked(true);
            }
        }
        Button ok = (Button) view.findViewById(R.id.belberia_accept);
        ok.setText(R.string.dialog_ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId() returns -1 when nothing is checked, and the lookup
                // then gives null.
                RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                if (checked == null) {
                    dismiss();
                    return;
                }
                String theme = checked.getText().toString();
                LocalDbHelper db = new LocalDbHelper(getActivity());
                Cursor cursor = db.selectAll(LocalDbHelper.themeTable);
                // Any row at all counts as stored and leads to an update; the cursor is closed
                // before either write.
                boolean stored = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                if (stored) {
                    db.updateTheme(theme);
                } else {
                    db.saveTheme(theme);
                }
                // The in-memory value changes at once, while the toast tells the user the theme
                // applies from the next login.
                AppConstants.themeName = theme;
                Toast.makeText(getActivity(), theme + " is applied from the next login.", Toast.LENGTH_LONG).show();
                dismiss();
            }
        });
        return view;
    }
}
