/*
 * Drives the app's account screens end to end under Robolectric against the PortalServer test
 * portal, with one test per user job. Each test starts from login or the login screen and moves
 * between activities with openNext. It fills fields with type and taps with tapRow, tapTile or
 * performClick. It then checks what the user sees through texts and dialog, and what the portal
 * recorded through PortalServer.state. Most tests first try an invalid input and assert the
 * validation alert, then a valid one, and wait for the success dialog because replies arrive
 * asynchronously.
 */
package com.belberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalServer;

/** Start, account and messages: each job as its user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends PortalTest {

    // ------------------------------------------------------------------ helpers (views as the user sees them)

    /** All texts of a view tree, one a line. */
    static String texts(View v) {
        // Texts are collected depth-first, parents before children, so a row's texts come out in
        // layout order.
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A view that is both a TextView and a ViewGroup adds its own text and then its
        // children's; other views add nothing.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** What the latest dialog shows. */
    static String dialog() {
        // This is Robolectric's latest dialog; it is null before any dialog has been shown, which
        // reads as an empty string.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "";
        // Platform AlertDialogs give their message through the shadow and AppCompat ones through
        // the android.R.id.message view. Any other dialog yields all texts of its window.
        if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            TextView m = d.findViewById(android.R.id.message);
            return m == null ? "" : String.valueOf(m.getText());
        }
        return d.getWindow() == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Waits until the latest dialog shows the text, and returns what it shows. */
    static String dialogShowing(String text) {
        // Waiting comes first because success replies arrive asynchronously; the assert then fails
        // with the dialog's current text as its message.
        waitFor(() -> dialog().contains(text));
        assertTrue(dialog(), dialog().contains(text));
        return dialog();
    }

    /** Taps the row of a list (settings list, drawer) that shows the label. */
    static void tapRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so a row off screen
            // is found too.
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && texts(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Idling the main looper runs the work the click posted, such as starting the next
                // activity.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label + " in " + list);
    }

    /** Taps the home grid tile with the label. */
    static void tapTile(HomePage home, String label) {
        GridView grid = home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // Matching is by substring, and the first tile that matches is clicked.
            if (texts(tile).contains(label)) { tile.performClick(); return; }
        }
        throw new AssertionError("no tile " + label);
    }

    static <T extends Activity> T openNext(Class<T> type) throws Exception {
        Intent next;
        // Started intents are consumed in order, and ones without a component or for another class
        // are skipped, so earlier starts don't block the search.
        do { next = nextStarted(); } while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()));
        return open(next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String str(Activity a, int res) {
        return a.getString(res);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsBalanceNewsServiceGridAndDrawer() throws Exception {
        HomePage home = login();
        // The balance from the login reply appears as the action bar subtitle with two decimals.
        assertEquals("Bal: 5000.00", String.valueOf(home.getSupportActionBar().getSubtitle()));
        // the drawer header shows the log-in reply's OS, not the default "0"
        assertEquals("0.00", ((TextView) home.findViewById(R.id.userOutstanding)).getText().toString());
        TextView marquee = home.findViewById(R.id.home_foter);
        // The news reply arrives asynchronously, so the test waits for the marquee before checking
        // its text.
        waitFor(() -> marquee.getText().toString().contains("Electricity bill payments"));
        assertTrue(marquee.getText().toString(), marquee.getText().toString().contains("Money transfer service"));
        String grid = "";
        GridView g = home.findViewById(R.id.gridView1);
        // The tiles' texts are joined, so each check below needs its label only somewhere in the
        // grid.
        for (int i = 0; i < g.getAdapter().getCount(); i++) grid += texts(g.getAdapter().getView(i, null, g));
        assertTrue(grid, grid.contains(str(home, R.string.lbl_prepaid)) && grid.contains(str(home, R.string.setting)));
        String drawer = "";
        for (int i = 0; i < home.drawerList.getAdapter().getCount(); i++) drawer += texts(home.drawerList.getAdapter().getView(i, null, home.drawerList));
        for (int res : new int[]{R.string.home_page, R.string.notification_txt, R.string.contactus, R.string.btn_logout})
            assertTrue(drawer, drawer.contains(str(home, res)));
        // The portal's request log shows that the home screen asked for the news list.
        assertTrue(PortalServer.state("requests"), PortalServer.state("requests").contains("GetNewsList"));
    }

    @Test
    public void marqueeOpensNewsList() throws Exception {
        HomePage home = login();
        home.findViewById(R.id.home_foter).performClick();
        NewsTickerActivity news = openNext(NewsTickerActivity.class);
        String shown = "";
        ListView list = news.findViewById(R.id.list_report);
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown += texts(list.getAdapter().getView(i, null, list));
        assertTrue(shown, shown.contains("Electricity bill payments now settle instantly."));
    }

    @Test
    public void forgotPasswordSendsItBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forgot = openNext(ForgetPwd.class);
        // Five digits, "98765", draw the digit-count alert before anything is sent; the full
        // MOBILE then passes.
        type(forgot, R.id.mobileno, "98765");
        forgot.findViewById(R.id.btn_forgot).performClick();
        assertEquals(str(forgot, R.string.plsenterdigitmobno), dialog());
        type(forgot, R.id.mobileno, MOBILE);
        forgot.findViewById(R.id.btn_forgot).performClick();
        dialogShowing("Your password has been sent by SMS");
        // The portal's notification log must carry the stored password, which shows the reply came
        // through the portal.
        assertTrue(PortalServer.state("notif"), PortalServer.state("notif").contains("Your password is " + PASSWORD));
    }

    @Test
    public void selfSignUpCreatesAMember() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        MemberRegistration reg = openNext(MemberRegistration.class);
        type(reg, R.id.firm, "Asha Stores");
        type(reg, R.id.fname, "Asha");
        type(reg, R.id.lname, "Patil");
        type(reg, R.id.mobile, "9812345678");
        type(reg, R.id.email, "asha@mail.example");
        type(reg, R.id.city, "Pune");
        type(reg, R.id.pincode, "411001");
        type(reg, R.id.password, "asha@123");
        // With fname "Asha" this submit is refused; replacing it with "Asha Patil" below lets
        // registration go through.
        reg.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(reg, R.string.plsenterspacename), dialog());
        type(reg, R.id.fname, "Asha Patil");
        reg.findViewById(R.id.btnSubmit).performClick();
        dialogShowing("Registration successful");
        // The portal's record for the new mobile number holds both the firm and the password.
        String member = PortalServer.state("member:9812345678");
        assertTrue(member, member.contains("Asha Stores") && member.contains("asha@123"));
        // the member the app asked for (MTYPE 3, a distributor) gets its level's tiles
        tapTile(loginAs("9812345678", "asha@123"), str(reg, R.string.txt_Registration));
    }

    @Test
    public void enquiryFromTheLoginScreensTab() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_enquiry).performClick();
        Enquiry enquiry = openNext(Enquiry.class);
        type(enquiry, R.id.firm, "Sai Traders");
        type(enquiry, R.id.fname, "Sai");
        type(enquiry, R.id.lname, "Rao");
        type(enquiry, R.id.mobile, "98123");
        type(enquiry, R.id.city, "Nagpur");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // "98123" has five digits and is refused before "9812300000" is tried.
        assertEquals(str(enquiry, R.string.plsenterdigitmobno), dialog());
        type(enquiry, R.id.mobile, "9812300000");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        dialogShowing("We will call you on 9812300000");
        assertTrue(PortalServer.state("enquiry"), PortalServer.state("enquiry").contains("Sai Traders"));
    }

    /** Settings tile, then the settings entry. */
    static <T extends Activity> T setting(HomePage home, int entry, Class<T> type) throws Exception {
        tapTile(home, str(home, R.string.setting));
        settingList settings = openNext(settingList.class);
        tapRow(settings.findViewById(R.id.list_report), str(settings, entry));
        return type == null ? null : openNext(type);
    }

    @Test
    public void myProfileAndEditProfile() throws Exception {
        MyProfile profile = setting(login(), R.string.mydetails, MyProfile.class);
        assertEquals("Ravi Mobile Shop", ((TextView) profile.findViewById(R.id.pro_firm)).getText().toString());
        assertEquals("RT1001", ((TextView) profile.findViewById(R.id.pro_mcode)).getText().toString());
        profile.findViewById(R.id.btn_myprofile).performClick();
        EditProfile edit = openNext(EditProfile.class);
        assertEquals("Ravi", ((EditText) edit.findViewById(R.id.fname)).getText().toString());
        // Pincode and state spinner are read together, so one assertion checks both prefilled
        // fields.
        assertEquals("411003 Maharashtra", ((EditText) edit.findViewById(R.id.pincode)).getText() + " " + ((android.widget.Spinner) edit.findViewById(R.id.sState)).getSelectedItem());
        // Clearing the city draws the city alert before any request goes out.
        type(edit, R.id.city, "");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals(str(edit, R.string.plsentercitynm), dialog());
        type(edit, R.id.firm, "Ravi Mobile World");
        type(edit, R.id.city, "Mumbai");
        type(edit, R.id.pincode, "400001");
        edit.findViewById(R.id.btnSubmit).performClick();
        dialogShowing("Profile updated");
        assertTrue(PortalServer.state("member:" + MOBILE), PortalServer.state("member:" + MOBILE).contains("Ravi Mobile World"));
        // Going back from EditProfile opens a new MyProfile, whose firm must show the saved value.
        edit.onBackPressed();
        MyProfile again = openNext(MyProfile.class);
        assertEquals("Ravi Mobile World", ((TextView) again.findViewById(R.id.pro_firm)).getText().toString());
        again.findViewById(R.id.btn_myprofile).performClick();   // a second edit starts from the saved values
        assertEquals("400001", ((EditText) openNext(EditProfile.class).findViewById(R.id.pincode)).getText().toString());
    }

    @Test
    public void changePassword() throws Exception {
        ChangePwd change = setting(login(), R.string.txt_changepwd, ChangePwd.class);
        new com.norvalia.HelperLib.LocalDbHelper(change).saveUserCredentials(MOBILE, PASSWORD); // as Remember me stores it
        type(change, R.id.belberia_old_value, PASSWORD);
        // "new1" has four characters, under the six-character minimum, while "new@1234" has eight.
        type(change, R.id.belberia_new_value, "new1");
        type(change, R.id.belberia_confirm_value, "new1");
        change.findViewById(R.id.belberia_submit).performClick();
        assertEquals("Password must have at least 6 characters.", dialog());
        type(change, R.id.belberia_new_value, "new@1234");
        type(change, R.id.belberia_confirm_value, "new@1234");
        change.findViewById(R.id.belberia_submit).performClick();
        dialogShowing("Password changed successfully");
        // The quotes make the check match a whole quoted value rather than a substring.
        assertTrue(PortalServer.state("member:" + MOBILE).contains("\"new@1234\""));
        assertEquals("new@1234", com.norvalia.BeansLib.ResponseStatus.getPassword());
        // A fresh login screen shows the new password, so the stored credentials were updated as
        // well.
        assertEquals("new@1234", ((EditText) Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void changeMobileNumber() throws Exception {
        ChangeMobNo change = setting(login(), R.string.changemobileno, ChangeMobNo.class);
        type(change, R.id.belberia_old_value, MOBILE);
        type(change, R.id.belberia_new_value, "98123");
        type(change, R.id.belberia_confirm_value, "98123");
        change.findViewById(R.id.belberia_submit).performClick();
        assertEquals(str(change, R.string.plsenterdigitmobno), dialog());
        type(change, R.id.belberia_new_value, "9812399999");
        type(change, R.id.belberia_confirm_value, "9812399999");
        change.findViewById(R.id.belberia_submit).performClick();
        dialogShowing("Mobile number changed to 9812399999");
        // This record is looked up by member code rather than by mobile number.
        assertTrue(PortalServer.state("member:RT1001").contains("9812399999"));
    }

    @Test
    public void changeSmsPin() throws Exception {
        ChangeSmspin change = setting(login(), R.string.txt_changesmspin, ChangeSmspin.class);
        type(change, R.id.oldsmspin, PIN);
        // "12" fails the PIN-digit check; "5678" passes and must be stored as a whole quoted
        // value.
        type(change, R.id.newsmspin, "12");
        change.findViewById(R.id.btn_smspin).performClick();
        assertEquals(str(change, R.string.plsdigitsmspin), dialog());
        type(change, R.id.newsmspin, "5678");
        change.findViewById(R.id.btn_smspin).performClick();
        dialogShowing("SMS PIN changed successfully");
        assertTrue(PortalServer.state("member:" + MOBILE), PortalServer.state("member:" + MOBILE).contains("\"5678\""));
    }

    @Test
    public void forgotSmsPinFromSettings() throws Exception {
        // A null type opens no activity, because this entry answers with a dialog inside the
        // settings screen.
        setting(login(), R.string.forgot_pin, null);
        dialogShowing("Your SMS PIN has been sent by SMS");
        assertTrue(PortalServer.state("notif"), PortalServer.state("notif").contains("Your SMS PIN is " + PIN));
    }

    @Test
    public void chosenThemeIsUsedAtTheNextStart() throws Exception {
        HomePage home = login();
        tapTile(home, str(home, R.string.setting));
        settingList settings = openNext(settingList.class);
        tapRow(settings.findViewById(R.id.list_report), str(settings, R.string.changetheme));
        // The theme picker is a DialogFragment under the tag "dialog", found through the settings
        // activity's fragment manager.
        android.app.DialogFragment theme = (android.app.DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog");
        android.widget.RadioGroup group = theme.getView().findViewById(R.id.belberia_theme_group);
        // Index 1 picks the second theme, so the chosen name differs from the first entry.
        String chosen = settings.getResources().getStringArray(R.array.belberia_theme_names)[1];
        for (int i = 0; i < group.getChildCount(); i++)
            if (((TextView) group.getChildAt(i)).getText().toString().equals(chosen)) group.getChildAt(i).performClick();
        theme.getView().findViewById(R.id.belberia_accept).performClick();
        // Clearing themeName before a new LoginActivity starts shows that the name is read back at
        // start, not kept in memory.
        com.norvalia.AppConstants.themeName = null;
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(chosen, com.norvalia.AppConstants.themeName);
    }

    @Test
    public void contactUsFromTheDrawer() throws Exception {
        HomePage home = login();
        tapRow(home.drawerList, str(home, R.string.contactus));
        ContactUs contact = openNext(ContactUs.class);
        String shown = texts(contact.findViewById(R.id.belberia_contact_text));
        assertTrue(shown, shown.contains("18001234567") && shown.contains("support@portal.example") && shown.contains("Pune"));
        // Address lines must come out one per line, each followed by a newline.
        assertTrue(shown, shown.contains("12 Market Road\nNear City Mall\nSector 5\n"));
    }

    @Test
    public void notificationsFromTheDrawer() throws Exception {
        HomePage home = login();
        tapRow(home.drawerList, str(home, R.string.notification_txt));
        NotificationList notes = openNext(NotificationList.class);
        ListView list = notes.findViewById(R.id.list_report);
        // The list fills asynchronously, so the test waits for exactly two notifications.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("electricity bill payment"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("your account is active"));
    }

    @Test
    public void supportChatSendsAndShowsTheReplyOnTheNextPoll() throws Exception {
        HomePage home = login();
        tapRow(home.drawerList, com.norvalia.BeansLib.ResponseStatus.getChatMenuName());
        Chat_main_Activity chat = openNext(Chat_main_Activity.class);
        assertEquals(10000, chat.refreshInterval);
        assertEquals(com.norvalia.BeansLib.ResponseStatus.getChatLabel(), String.valueOf(chat.getSupportActionBar().getTitle()));
        type(chat, R.id.chat_edit_text1, "recharge not received");
        chat.findViewById(R.id.enter_chat1).performClick();
        ListView list = chat.findViewById(R.id.chat_list_view);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        String sent = texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list));
        assertTrue(sent, sent.contains("recharge not received") && sent.contains("Support will reply shortly"));
        assertTrue(PortalServer.state("chat").contains("recharge not received"));
        // Advancing the main looper by 10001 ms, one past the 10000 ms interval, runs the first
        // poll, which brings the support reply as the third entry.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(chat.refreshInterval + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> list.getAdapter().getCount() >= 3);
        assertEquals(3, list.getAdapter().getCount());
        // two messages sent before the first reply: each reply comes back
        type(chat, R.id.chat_edit_text1, "still waiting");
        chat.findViewById(R.id.enter_chat1).performClick();
        type(chat, R.id.chat_edit_text1, "please check");
        chat.findViewById(R.id.enter_chat1).performClick();
        // Seven entries are the three above, the two new messages and their two replies.
        waitFor(() -> list.getAdapter().getCount() >= 7);
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void pushMessageBalanceReachesHomePage() throws Exception {
        HomePage home = login();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("gcm.n.e", "1");
        // The title carries BAL:7250.75, which must reach the home screen's subtitle.
        data.putString("gcm.n.title", "Credit received (BAL:7250.75)");
        data.putString("gcm.n.body", "Your wallet is credited");
        Robolectric.buildService(com.belberia.PushNotification.MessagingService_New.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        waitFor(() -> String.valueOf(home.getSupportActionBar().getSubtitle()).contains("7250.75"));
        assertTrue(String.valueOf(home.getSupportActionBar().getSubtitle()).contains("7250.75"));
    }

    @Test
    public void newTokenIsMappedOnTheServer() throws Exception {
        HomePage home = login();
        Robolectric.buildService(com.belberia.PushNotification.MessagingService_New.class).create().get().onNewToken("tok-1");
        // onNewToken starts TokenRegistrationService, and the test takes that start intent from
        // the application's shadow.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(com.belberia.PushNotification.TokenRegistrationService.class.getName(), service.getComponent().getClassName());
        // onHandleIntent is protected, so it is called through reflection on a service built with
        // the same intent, running the handler on the test thread.
        java.lang.reflect.Method handle = com.belberia.PushNotification.TokenRegistrationService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(com.belberia.PushNotification.TokenRegistrationService.class, service).create().get(), service);
        com.norvalia.HelperLib.SessionManage session = new com.norvalia.HelperLib.SessionManage(home);
        // the reply cancels every token request still queued, so the next one waits for it
        waitFor(session::isTokenSent);
        assertTrue(PortalServer.state("member:" + MOBILE), PortalServer.state("member:" + MOBILE).contains("\"DEVID\":\"tok-1\""));
        // a stored token not yet sent goes out again when the network comes back
        session.saveToken("tok-1");
        session.setTokenSent(false);
        // A connectivity broadcast with network type 1 makes the receiver send the stored, unsent
        // token again.
        new NetworkStateReceiver().onReceive(home, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", 1));
        // Splitting with limit -1 keeps trailing empty parts, so length 3 means exactly two
        // MapDeviceID requests: one from the service and one from the receiver.
        waitFor(() -> PortalServer.state("requests").split("MapDeviceID", -1).length == 3);
        assertEquals(PortalServer.state("requests"), 3, PortalServer.state("requests").split("MapDeviceID", -1).length);
        waitFor(session::isTokenSent); // recorded by the portal is not yet handled by the app
        assertTrue(session.isTokenSent());
    }

    @Test
    public void logOutFromDrawerAndMenu() throws Exception {
        HomePage home = login();
        tapRow(home.drawerList, str(home, R.string.btn_logout));
        openNext(LoginActivity.class);
        // Drawer logout leads back to LoginActivity, and the portal's session log must show OUT.
        assertTrue(PortalServer.state("session"), PortalServer.state("session").contains("OUT"));
        HomePage again = login();
        shadowOf(again).clickMenuItem(R.id.action_signout);
        openNext(LoginActivity.class);
        // Length 3 after the split means two DoLogout requests, one from the drawer and one from
        // the menu.
        assertTrue(PortalServer.state("requests"), PortalServer.state("requests").split("DoLogout", -1).length == 3);
    }
}
