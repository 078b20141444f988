/*
 * Feeds a list view with chat messages, drawing each row with one of two layouts chosen by the
 * message's user type: SELF rows use chat_user1_item and OTHER rows use chat_user2_item. The view
 * type reported for a row is the user type's ordinal. Because of that, the list only hands back a
 * recycled view that was inflated for the same type, which keeps the holder cast in getView valid.
 * Each row shows the message text and its time formatted by the shared DATE_FORMAT.
 */
package com.belberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.UserType;
import com.belberia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter {

    /**
     * The pattern gives day-month-year followed by a 24-hour time with seconds; the instance is
     * static, so every ChatAdapter shares the same formatter.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    /**
     * The list is kept as passed in, not copied, so changes the caller makes to it show up once
     * the list view is refreshed.
     */
    private ArrayList<ChatMessage> messages;
    private Context context;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id moves with its position when messages are
        // inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The list view expects every value returned here to be below getViewTypeCount, so the
        // UserType ordinals used must be 0 or 1.
        return messages.get(position).getUserType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        View view = null;
        if (message.getUserType() == UserType.SELF) {
            SelfHolder holder;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its two text views are looked up once and stored in the tag; later reuses read them
            // back from the tag instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                holder = new SelfHolder();
                holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                convertView.setTag(holder);
            } else {
                holder = (SelfHolder) convertView.getTag();
            }

            holder.messageText.setText(message.getMessage());
            holder.timeText.setText(DATE_FORMAT.format(message.getTime()));
            view = convertView;
        } else if (message.getUserType() == UserType.OTHER) {
            OtherHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                holder = new OtherHolder();
                holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                convertView.setTag(holder);
            } else {
                holder = (OtherHolder) convertView.getTag();
            }

            holder.messageText.setText(message.getMessage());
            holder.timeText.setText(DATE_FORMAT.format(message.getTime()));
            view = convertView;
        }
        return view;
    }

    private class SelfHolder {
        public TextView messageText;
        public TextView timeText;
    }

    private class OtherHolder {
        public TextView messageText;
        public TextView timeText;
    }
}
