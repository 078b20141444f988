/*
 * Turns incoming Firebase push messages into system notifications and reads a balance out of each
 * notification title. onMessageReceived picks a single or dual balance regex by
 * ResponseStatus.getWalletType(), keeps any match in the static lastBalance, and posts to the main
 * looper to store it in ResponseStatus and call BasePage.sendHomeBalanceUpdate. It then shows
 * either a plain notification that opens HomePage, or, when the notification has a link and a
 * click action, one that opens the click action with ACTION_VIEW. Notifications use channel "1"
 * and id 1, so each replaces the last. onNewToken saves the token and starts
 * TokenRegistrationService.
 */
package com.belberia.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;
import com.belberia.HomePage;
import com.belberia.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService_New extends FirebaseMessagingService {

    /**
     * Used both to create the NotificationChannel and to build notifications; registering a
     * channel whose id already exists does not add a second channel.
     */
    String channelId = "1";
    // <editor-fold defaultstate="collapsed" desc=" Dual Balance add and in Main Balance ">
    static String balancePatternDual = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)"; // (BAL:7527.24|100.00)
    /**
     * Recompiled for each notification message from whichever pattern the current wallet type
     * selects.
     */
    Pattern compiledPattern;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Single Balance add and in Main Balance ">
    static String lastBalance = "";
    /**
     * Single-balance form: "(BAL:", optional whitespace, digits with an optional fraction, then
     * ")"; for example "(BAL: 250.50)" matches with group 1 "250.50".
     */
    static String balancePattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";
// </editor-fold>

    private void showLinkNotificationSafely(String title, String body, String link) {
        // Any exception thrown while building or posting the link notification is printed and
        // dropped here, because onMessageReceived only catches IndexOutOfBoundsException.
        try {
            showLinkNotification(title, body, link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showNotificationWithChannel(String title, String body) {
        // The channel is created only on API 26 and above; the notification is shown on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        showNotification(title, body);
    }

    private void showNotification(String title, String body) {
        // Tapping opens HomePage as a new task and clears any activities already in that task.
        Intent intent = new Intent(this, HomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // API 31 and above require an explicit mutability flag; below that the intent is immutable
        // and one-shot, so it can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        // Both branches build the same notification; only this one passes the channel id, which
        // API 26 and above need for the notification to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                    .setContentText(body).setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(1)
                    .setSound(notificationSound);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                // The expanded view shows the whole body instead of a single truncated line.
                bigTextStyle.bigText(body);
                notificationBuilder.setStyle(bigTextStyle);


        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                    .setContentText(body).setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(1)
                    .setSound(notificationSound);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                notificationBuilder.setStyle(bigTextStyle);
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 1 is shared with showLinkNotification, so any newer notification replaces the
        // one on screen.
        manager.notify(1, notificationBuilder.build());
    }

    private void showLinkNotification(String title, String body, String link) {

        // parseInt gives 0x3E4095 (4080789); subtracting 0x1000000 gives -12696427, which is
        // 0xFF3E4095 as a 32-bit ARGB int, so setColor gets that RGB with full alpha.
        int c = Integer.parseInt("3E4095", 16) - 0x1000000;
        // getColor returns an ARGB int, so toHexString yields up to eight digits with alpha first;
        // for example 0xFF112233 becomes "ff112233".
        String  fontcolor = Integer.toHexString(getResources().getColor(R.color.colorAccentApp));
        NotificationCompat.Builder notificationBuilder = null;
        // A non-empty link makes the notification open it with ACTION_VIEW when tapped; an empty
        // link takes the else branch.
        if (!link.equals("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, browserIntent, PendingIntent.FLAG_IMMUTABLE);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Same channel setup as showNotificationWithChannel, repeated because this path does
            // not go through that method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(getString(R.string.app_name));
                getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
               // Both branches build the same notification, with colour c and big text set to the
               // title rather than the body.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentText(body).setContentTitle(title).setColor(c)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(1)
                        .setSound(notificationSound);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(title);
                notificationBuilder.setStyle(bigTextStyle);
            } else {
                   notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentText(body).setContentTitle(title).setColor(c)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(1)
                        .setSound(notificationSound);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(title);
                notificationBuilder.setStyle(bigTextStyle);
            }

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(1, notificationBuilder.build());
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("<font color=\"");
            strBuilder.append(fontcolor);
            strBuilder.append("\">");
            strBuilder.append(title);
            strBuilder.append("</font>");
            notificationBuilder.setContentText(HtmlCompat.fromHtml(strBuilder.toString(), 0));

        } else {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Link-less branch: no content intent is set, so tapping opens nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                        .setContentText(body).setColor(c).setContentTitle(title)
                        .setAutoCancel(true)
                        .setPriority(1)
                        .setSound(notificationSound);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(title);
                    notificationBuilder.setStyle(bigTextStyle);

            } else {
                // built on its own; notificationBuilder stays null here
                NotificationCompat.Builder legacyBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                        .setContentText(body).setColor(c).setContentTitle(title)
                        .setAutoCancel(true)
                        .setPriority(1)
                        .setSound(notificationSound);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(title);
                    legacyBuilder.setStyle(bigTextStyle);

            }

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(1, notificationBuilder.build());
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("<font color=\"");
            strBuilder.append(fontcolor);
            strBuilder.append("\">");
            strBuilder.append(title);
            strBuilder.append("</font>");
            notificationBuilder.setContentText(HtmlCompat.fromHtml(strBuilder.toString(), 0));
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages carrying both a data payload and a notification are shown right away; the later
        // show call below reuses id 1 and replaces this one.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            showNotificationWithChannel(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

        // Only IndexOutOfBoundsException is caught; other exceptions leave the method.
        try {
            if (remoteMessage.getNotification() != null) {

                // Checking for Balance pattern , If foudn, Parsing balnce and Updating UI
                if (ResponseStatus.getWalletType() == 2) { // Checking for Dualbalancce is Active or In-Active
                    // Wallet type 2 selects the dual pattern; any other value selects the single
                    // one.
                    compiledPattern = Pattern.compile(balancePatternDual);
                } else {
                    compiledPattern = Pattern.compile(balancePattern);
                }
                // A null title becomes "", which never matches, so lastBalance keeps its previous
                // value.
                Matcher matcher = compiledPattern.matcher(remoteMessage.getNotification().getTitle() == null ? "" : remoteMessage.getNotification().getTitle());

                if (matcher.find()) { // (BAL:7527.24|100.00)
                    // Strips the wrapper: "(BAL:7527.24|100.00)" gives "7527.24|100.00" and "(BAL:
                    // 250.50)" gives " 250.50", whose space is trimmed later. lastBalance is
                    // static, so a message with no balance posts the last one seen again.
                    lastBalance = matcher.group().replace("(BAL:", "").replace(")", "");
                }

                // onMessageReceived runs off the main thread, so the ResponseStatus update and the
                // home update are posted to the main looper; a new Handler is made for each
                // message.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        //-->  Updating Main-Balance
                        if (ResponseStatus.getWalletType() == 2) {
                            ResponseStatus.setBalance(lastBalance.trim());
                        }
                        else {
                            ResponseStatus.setBalance(lastBalance.trim());
                        }
                        ResponseStatus.setBalance(lastBalance.trim());
                        BasePage.sendHomeBalanceUpdate(getBaseContext());
                    }
                };
                // handleMessage ignores the what value 1; the empty message only triggers it.
                handler.sendEmptyMessage(1);

                // No link gives the plain notification opening HomePage. With a link, the click
                // action (not the link) is used as the URL, and nothing is shown here when the
                // click action is null.
                if (null == remoteMessage.getNotification().getLink()) {  // checking for Android Notification
                    showNotificationWithChannel(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());

                } else {
                    // Android with Link
                    if (null != remoteMessage.getNotification().getClickAction()) {
                        String url = remoteMessage.getNotification().getClickAction();
                        showLinkNotificationSafely(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), url);
                    }
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Also recorded in Crashlytics as a non-fatal.
            Crashlytics.logException(e);
        }

    }


    @Override
    public void onNewToken(String refreshedToken) {
        // Saved first, then TokenRegistrationService is started as a separate background job.
        new SessionManage(this).saveToken(refreshedToken);
        Intent intent = new Intent(this, TokenRegistrationService.class);
        startService(intent);
    }
}
