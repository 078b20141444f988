/*
 * Pages through three fixed menu entries, each inflated from R.layout.item and filled by
 * MenuItemUtils.bindItem. A tap on a page starts the activity for that entry's position: send,
 * refund or report. The context passed in is cast to Activity to start those screens, so it has to
 * be one. Returning POSITION_NONE from getItemPosition makes the pager rebuild every page whenever
 * the data set is reported as changed.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.nppmoneytransfer.NPPMTRefund;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.R;
import com.solritra.nppmoneytransfer.utils.MenuItemUtils;
import com.solritra.nppmoneytransfer.utils.MenuItemUtils.MenuItem2;

public class MenuPagerAdapter extends PagerAdapter {
    /**
     * Array order has to match the position checks in onClick: index 0 opens sending, 1 refunds, 2
     * reports.
     */
    private final MenuItem2 menuItems[] = {
            new MenuItem2(R.drawable.ic_send_money, "Send Money"),
            new MenuItem2(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new MenuItem2(R.drawable.ic_transaction_report, "Transaction Report")
    };

    private Context context;
    private LayoutInflater inflater;

    public MenuPagerAdapter(Context context) {
        this.context = context;
        // Kept so each instantiateItem call can reuse one inflater built from the constructor's
        // context.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching so the layout params come from the container; the view is
        // then added by hand before it is returned as the page key.
        View view = inflater.inflate(R.layout.item, container, false);
        MenuItemUtils.bindItem(view, menuItems[position]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position picks the screen; a position outside 0 to 2 does nothing
                // on click.
                if (position == 0) {
                    Intent intent = new Intent(context, NPPMTSend.class);
                    ((Activity) context).startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(context, NPPMTRefund.class);
                    ((Activity) context).startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(context, NPPMTReport.class);
                    ((Activity) context).startActivity(intent);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the view itself as the key, so a page matches its own view.
        return v.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
