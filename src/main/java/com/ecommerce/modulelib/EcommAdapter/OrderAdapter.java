/*
 * Fills each row of an order list from an OrderItem. getView inflates the row layout only when no
 * recycled view is given, and keeps its nine text views in an OrderViewHolder stored as the view's
 * tag. It then copies the item's id, date, product, prices, quantity, total, discount and status
 * into them, and colours the status text by its value, ignoring case.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.OrderItem;
import com.ecommerce.modulelib.R;

import java.util.ArrayList;

public class OrderAdapter extends ArrayAdapter<OrderItem> {
    /**
     * Must be an Activity: getView casts it to get a layout inflater, so any other Context fails
     * there with ClassCastException.
     */
    Context context;
    int layoutResId;

    /**
     * getView reads rows from this list by position, so it must stay in step with the list given
     * to the superclass.
     */
    ArrayList<OrderItem> items = null;


    public OrderAdapter(Context context, int layoutResourceId,
                        ArrayList<OrderItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        View row = convertView;

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // views are looked up once; reused rows reach them through the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new OrderViewHolder();
            holder.orderId =  row.findViewById(R.id.orderID);
            holder.orderDate =  row.findViewById(R.id.orderDate);
            holder.productName = row.findViewById(R.id.productName);
            holder.productMrp = row.findViewById(R.id.productMRP);
            holder.shipCharge = row.findViewById(R.id.shipCharge);
            holder.productQuantity = row.findViewById(R.id.productQuantity);
            holder.totalAmount =  row.findViewById(R.id.totalAmount);
            holder.prodDiscount =  row.findViewById(R.id.prodDiscount);
            holder.prodStatus =  row.findViewById(R.id.prodStatus);

            // Without the tag, a reused row would get null from getTag in the else branch.
            row.setTag(holder);
        } else {
            holder = (OrderViewHolder) row.getTag();
        }
        final OrderItem item = items.get(position);
        holder.orderId.setText(item.getOrderId());
        holder.orderDate.setText( item.getOrderDate());
        holder.productName.setText(item.getProductName());
        holder.productMrp.setText(item.getProductPrice());
        holder.shipCharge.setText(item.getShipCharge());
        holder.productQuantity.setText(item.getQuantity());
        holder.totalAmount.setText(item.getTotalAmount());
        holder.prodDiscount.setText(item.getProductDiscount());
        holder.prodStatus.setText(item.getStatus());
        // Every branch sets a colour because a reused row keeps the colour of the item it showed
        // before, and black covers any other status. Status must not be null, since
        // equalsIgnoreCase is called on it. Example: "success" fails the first test, matches the
        // second and is drawn dark green.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            holder.prodStatus.setTextColor(Color.BLUE);
        }else if(item.getStatus().equalsIgnoreCase("Success")){
            holder.prodStatus.setTextColor(Color.rgb(0, 100, 0));// for dark green
        }else if(item.getStatus().equalsIgnoreCase("Failed")){
            holder.prodStatus.setTextColor(Color.RED);
        }else if(item.getStatus().equalsIgnoreCase("Hold")){
            holder.prodStatus.setTextColor(Color.YELLOW);
        }else if(item.getStatus().equalsIgnoreCase("Refunded")){
            holder.prodStatus.setTextColor(Color.MAGENTA);
        }else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            holder.prodStatus.setTextColor(Color.CYAN);
        }else {
            holder.prodStatus.setTextColor(Color.BLACK);
        }
        return row;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    static class OrderViewHolder {
        TextView orderId;
        TextView orderDate;
        TextView productName;
        TextView productMrp;
        TextView shipCharge;
        TextView productQuantity;
        TextView totalAmount;
        TextView prodDiscount;
        TextView prodStatus;




    }
}
