/*
 * Holds a menu entry's icon resource id and label, and fills a row view's text and image from such
 * an entry. The row view must contain the ViewIds.txt_item and ViewIds.img_item views.
 */
package com.solritra.nppmoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.nppmoneytransfer.ViewIds;

public class MenuItemUtils {

    public static class MenuItem2 {
        private int iconRes;
        private String label;

        public MenuItem2(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Both views are looked up on every call, with no holder caching them.
     */
    public static void bindItem(View itemView, MenuItem2 item) {
        TextView txtMenuItem = itemView.findViewById(ViewIds.txt_item);
        txtMenuItem.setText(item.getLabel());
        ImageView imageView = itemView.findViewById(ViewIds.img_item);
        imageView.setImageResource(item.getIconRes());
    }
}
