/*
 * Shows a chat screen that keeps messages in a local table and exchanges them with a server. At
 * startup, rows for the current mobile number are loaded from the table into the list behind a
 * ChatAdapter. Sending a message adds it to the list and to the table, then a ChatRequest posts it
 * and shows the server's reply as a SELF message. A self-rescheduling Runnable on the handler
 * fetches new messages with OldChatRequest at the interval from ResponseStatus. That loop is
 * posted in onCreate and onResume and removed in onPause, onStop and onDestroy. The options menu
 * can clear the chat, broadcast a logout request or ask the server for "formats".
 */
package com.belberia;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.ChatRequest;
import com.norvalia.AsyncLib.OldChatRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ChatRecord;
import com.norvalia.InterfaceLib.MessageCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.Status;
import com.norvalia.model.UserType;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.ChatAdapter;
import com.belberia.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;

public class  Chat_main_Activity extends AppCompatActivity
        implements SizeNotifierRelativeLayout.Delegate {
    /**
     * Backs the adapter directly, so every add or clear must be followed by notifyDataSetChanged.
     */
    private ArrayList<ChatMessage> messages;
    private ChatAdapter messageAdapter;
    private ListView chatListView;
    private EditText messageInput;
    private ImageView sendButton;
    LocalDbHelper dbHelper ;
    /**
     * The interval is parsed once when the activity is built, and a value that is not a plain
     * integer makes Long.parseLong throw NumberFormatException at that point.
     */
    long refreshInterval = Long.parseLong(ResponseStatus.getChatRefreshInterval());
    Handler handler = new Handler();
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled, so the matching key-up does not send the text
            // a second time.
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                EditText et = (EditText) v;
                if (v == messageInput) {
                    sendMessage(et.getText().toString(),
                            UserType.OTHER);
                }
                // The input is cleared and the event consumed even when the text was blank and
                // sendMessage ignored it.
                messageInput.setText("");
                return true;
            }
            return false;
        }
    };
    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == sendButton) {
                sendMessage(messageInput.getText().toString(),
                        UserType.OTHER);
            }
            messageInput.setText("");
        }
    };

    /**
     * The send icon follows the input: an empty field shows ic_chat_send and any text shows
     * ic_chat_send_active.
     */
    private final TextWatcher inputTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                sendButton.setImageResource(R.drawable.ic_chat_send);
            } else {
                sendButton.setImageResource(R.drawable.ic_chat_send_active);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // onTextChanged runs before afterTextChanged, so the plain icon set here is replaced
            // by the active icon for non-empty text.
            if (!messageInput.getText().toString().equals("")) {
                sendButton.setImageResource(R.drawable.ic_chat_send);
            }
        }
    };

    private void sendMessage(String message, UserType type) {
        // Whitespace-only input, for example "   ", trims to length 0 and is dropped before
        // anything is stored or sent.
        if (message.trim().length() == 0)
            return;
        // Store the message locally, then forward it to the server
        ChatMessage messageItem = new ChatMessage();
        messageItem.setStatus(Status.SENT);
        messageItem.setMessage(message);
        messageItem.setType(type);
        messageItem.setTime(new Date().getTime());
        messages.add(messageItem);
        messageAdapter.notifyDataSetChanged();
        // The row is saved under the current mobile number with type OTHER, so loadMessages shows
        // it again only for the same user.
        dbHelper.insertChat(LocalDbHelper.oldChatTable,ResponseStatus.getMobileNo(), UserType.OTHER.toString(), message, BasePage.getCurrentDateTime());

        try {
            // The message is already in the list and the table before this call, so it stays there
            // even when the device is offline or the request fails.
            sendWhatsAppRequest(message);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

    }

    /**
     * Clears both the on-screen list and the whole local table, so every row is removed for all
     * mobile numbers, not just the current one.
     */
    protected void clearChat() {
        messages.clear();
        messageAdapter.notifyDataSetChanged();
        dbHelper.clearTable(LocalDbHelper.oldChatTable);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no "status_bar_height" dimension, and the
        // method then returns 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rebuilds the list from every row of the local table, keeping only those whose MobileNumber
     * matches the current user and marking them as DELIVERED.
     */
    public void loadMessages() {
        Cursor oCursor = dbHelper.selectAll(LocalDbHelper.oldChatTable);
        if(oCursor!=null) {
            try {
                    if (oCursor .getCount() > 0){
                        oCursor .moveToFirst();
                        do {

                            String MobileNumber = oCursor.getString(oCursor.getColumnIndex("MobileNumber"));
                            String userTypeName = oCursor.getString(oCursor.getColumnIndex("UserType"));
                            String Message = oCursor.getString(oCursor.getColumnIndex("Message"));
                            String MsgTime = oCursor.getString(oCursor.getColumnIndex("MsgTime"));

                            if (MobileNumber.equals(ResponseStatus.getMobileNo())){
                                ChatMessage messageItem = new ChatMessage();
                                messageItem.setStatus(Status.DELIVERED);
                                messageItem.setMessage(Message);
                                // UserType.valueOf needs the stored text to name an enum constant
                                // exactly, or it throws IllegalArgumentException, which the catch
                                // below does not handle.
                                messageItem.setType(UserType.valueOf(userTypeName));
                                messageItem.setTime(BasePage.parseDateTime(MsgTime).getTime());
                                messages.add(messageItem);
                            }
                        } while (oCursor.moveToNext());

                        oCursor.close();
                    }

            }catch(NumberFormatException e)
            {
                System.out.println("NumberFormatException: " + e.getMessage());
            }
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_activity_main);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        // The title comes from ResponseStatus, so it reflects whatever text was stored there
        // before this screen opened.
        actionBar.setTitle(ResponseStatus.getTitleText());
        // The helper must exist before loadMessages, which reads the table through it.
        dbHelper = new LocalDbHelper(this);

        BaseActivity mBasePage = new BaseActivity();
        // Stores the status bar height in a static field of StatusBarSettings, where other code
        // can read it.
        StatusBarSettings.statusBarHeight = getStatusBarHeight();
        messages = new ArrayList<ChatMessage>();

        chatListView = (ListView) findViewById(R.id.chat_list_view);
        messageInput = (EditText) findViewById(R.id.chat_edit_text1);
        sendButton = (ImageView) findViewById(R.id.enter_chat1);
        // Messages are loaded into the list before the adapter is built on that same list, so the
        // first layout already shows the stored history.
        loadMessages();
        messageAdapter = new ChatAdapter(messages, this);
        chatListView.setAdapter(messageAdapter);
        messageInput.setOnKeyListener(enterKeyListener);
        sendButton.setOnClickListener(sendClickListener);
        messageInput.addTextChangedListener(inputTextWatcher);

        SizeNotifierRelativeLayout contentView = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        // Registers this activity to receive onSizeChanged calls from the layout, which are
        // ignored here.
        contentView.delegate = this;

        // Starts the polling loop, which then keeps itself going by reposting from inside the
        // Runnable.
        handler.post(refreshRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clearchat, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.action_clearchat) {
            AlertDialog.Builder alert = new AlertDialog.Builder(Chat_main_Activity.this);
            alert.setTitle(R.string.app_name).setMessage("Do you want to clear chat?").setNegativeButton(android.R.string.no,
                            null).setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1) {

                                    // The transition is only requested here; the activity stays
                                    // open and the chat is cleared after the user confirms.
                                    overridePendingTransition(R.anim.pull_in_left,
                                            R.anim.push_out_right);
                                    clearChat();
                                }
                            }).create().show();
        }
        else if (id == R.id.action_signout) {
            // Sign-out is not done here; it is requested through a local "drawer_menu" broadcast
            // carrying the logout label as "menu_name".
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }
        else if (id == R.id.action_help) {
            // help
            String smsg = "formats";
            // The help text goes straight to the server without being added to the list or the
            // table, so only the server's reply appears in the chat.
            sendWhatsAppRequest(smsg);
        }

        return true;
    }

    @Override
    public void onSizeChanged(int keyboardHeight) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        BasePage.dismissWaitDialog();
        // Removing the pending Runnable stops polling while the screen is not in the foreground;
        // onResume starts it again.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refreshRunnable);

    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();

        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }
    final Runnable refreshRunnable = new Runnable() {
        public void run() {
            // check for new event
            try {
                    // The three strings name the message id, text and date fields, and
                    // "GetWhatsAppMessages" is the operation passed to execute.
                    new OldChatRequest(Chat_main_Activity.this, new MessageCallback() {
                        @Override
                        public void onMessages(final ArrayList<ChatRecord> olst) {

                            try {
                                // The callback may arrive off the main thread, so the list is
                                // changed and the adapter notified on the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        for(int i = 0; i < olst.size(); i++)
                                        {
                                            ChatRecord invoice =  olst.get(i);

                                            ChatMessage messageItem = new ChatMessage();
                                            messageItem.setMessage(invoice.getMessage());
                                            // Fetched records are always shown as SELF messages,
                                            // and their time is parsed from the record's message
                                            // date.
                                            messageItem.setType(UserType.SELF);
                                            messageItem.setTime(BasePage.parseDateTime(invoice.getMessageDate()).getTime());
                                            messages.add(messageItem);
                                            if (messageAdapter != null)
                                                messageAdapter.notifyDataSetChanged();

                                        }
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                        messageAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            }
                        }
                    },"MSGID",
                    "MSGTEXT",
                    "MSGDATE").execute("GetWhatsAppMessages");

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
            // Rescheduling sits outside the try, so polling continues every refreshInterval
            // milliseconds even when starting a request throws.
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    };

    protected void sendWhatsAppRequest(String sMSGTEXT) {
        // When offline, only the connectivity alert is shown, and the caller's message stays as
        // already stored.
        if (BasePage.isNetworkConnected(Chat_main_Activity.this)) {
                new ChatRequest(Chat_main_Activity.this, new NewsCallback() {
                    @Override
                    public void onResult(String result) {



                            ChatMessage messageItem = new ChatMessage();
                            // The reply shown is the status message from ResponseStatus,
                            // timestamped on the device when the result arrives.
                            messageItem.setMessage(ResponseStatus.getStatusMessage());
                            messageItem.setType(UserType.SELF);
                            messageItem.setTime(new Date().getTime());
                            messages.add(messageItem);
                            if (messageAdapter != null)
                                messageAdapter.notifyDataSetChanged();

                        // The callback adds to the list on its own thread, and this second
                        // notification is posted to the UI thread so the adapter is refreshed
                        // there.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                },sMSGTEXT).execute("WhatsAppRequest");
        } else {
            BasePage.showAlert(Chat_main_Activity.this, getResources().getString( R.string.checkinternet), R.drawable.error);
        }

    }

}
