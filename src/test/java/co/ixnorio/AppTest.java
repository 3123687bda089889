/*
 * Runs the app through Robolectric as a user would: each test starts LauncherActivity with a
 * chosen terms flag, types into and taps views of the fragment in content_view, and polls until
 * the asynchronous server answer appears. The server is created in the Before method and stopped
 * in the After method. The private helpers at the end idle the main looper before every lookup, so
 * pending fragment changes and task results are applied before a view is read.
 */
package co.ixnorio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import co.ixnorio.db.SMSActivationPrefs;
import co.ixnorio.db.SessionPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** Each job from LauncherActivity, as a user works it, against a new server stand-in on server_url's port. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private ApiServer server;
    private LauncherActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsTermsAndAcceptingThemLeadsToLogin() {
        // Unaccepted terms show the terms screen with the drawer locked shut.
        ActivityController<LauncherActivity> controller = start(false);
        assertTrue(content() instanceof AcceptTermsFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
        // Accepting replaces it with the login screen.
        click(R.id.accept_button);
        assertTrue(content() instanceof LoginFragment);
        controller.pause().stop().destroy(); // the login screen ends its app indexing

        // null keeps the stored flag, so a second start reaching login proves acceptance was
        // saved.
        start(null);
        assertTrue(content() instanceof LoginFragment);
    }

    @Test
    public void backOnTermsLeavesTheApp() {
        start(false);
        // Back reaches AcceptTermsFragment.onBackPress, which finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        start(true);
        // drawerItem runs menu actions on the navigation view directly, without opening the
        // drawer.
        drawerItem(R.id.visits);
        assertTrue(content() instanceof VisitsFragment);
        drawerItem(R.id.nav_card); // logged out: no card
        assertTrue(content() instanceof VisitsFragment);
        drawerItem(R.id.privacy_policy);
        assertTrue(content() instanceof PrivacyPolicyFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // After a selection the drawer is not left open.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Back goes to an open drawer (whose closing is drawn, so it doesn't end here), not to the back stack.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(content() instanceof PrivacyPolicyFragment);
    }

    @Test
    public void loginShowsFieldErrorsServerErrorsAndNoInternet() {
        start(true);
        // An empty email and a five-character password are both flagged; focus ends on the
        // password field.
        type(R.id.password, "short");
        click(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.error_field_required), error(R.id.email));
        assertEquals(activity.getString(R.string.error_invalid_password), error(R.id.password));
        assertTrue(view(R.id.password).isFocused());
        type(R.id.email, "no-at-sign");
        click(R.id.sign_in_button);
        assertEquals(activity.getString(R.string.error_invalid_email), error(R.id.email));
        type(R.id.email, "demo@example.com");
        type(R.id.password, "wrong-password");
        click(R.id.sign_in_button);
        // The server's refusal shows in the error view; waitFor polls since the answer arrives
        // asynchronously.
        waitFor(() -> "Wrong email or password".equals(shown(R.id.error)));
        // A failed login stores no session.
        assertFalse(SessionPrefs.isLoggedIn(activity));

        // A null active network makes NetworkUtil.isConnected false, so the tap shows a dialog
        // instead of sending.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.sign_in_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginByEmailOpensTheCardAndSendsThePushId() {
        logIn();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode());
        // The drawer header shows the stored client's full name.
        TextView header = navigation().getHeaderView(0).findViewById(R.id.fullname);
        assertEquals("Dana Demo", header.getText().toString());
        assertEquals("Client number 1", shown(R.id.client_number));
        // The push SDK's user id for this device must reach the server under client 1, so the test
        // polls until the server's record for that client carries it.
        String pushId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        waitFor(() -> pushId.equals(server.find("id", "1").optString("device_id")));
    }

    @Test
    public void facebookProfileLogsIn() throws Exception {
        start(true);
        LoginFragment login = (LoginFragment) content();
        // Single-quoted JSON is accepted by org.json; the text is left open so each call appends
        // the rest and the closing brace.
        String profile = "{'id': '42', 'email': 'fb@example.com'";
        login.onCompleted(new JSONObject(profile + "}"), null);
        assertEquals(View.GONE, view(R.id.progress).getVisibility()); // a field missing: nothing happens

        // With both names present the profile logs in and the card opens.
        login.onCompleted(new JSONObject(profile + ", 'first_name': 'Fay', 'last_name': 'Book'}"), null);
        waitFor(() -> content() instanceof CardFragment);
        assertEquals("Fay Book", shown(R.id.fullname));
        // The server stored the profile id as facebook_id for this email.
        assertEquals("42", server.find("email", "fb@example.com").optString("facebook_id"));
    }

    @Test
    public void logoutReturnsToLogin() {
        logIn();
        drawerItem(R.id.settings);
        // Logging out removes the session, returns to login and locks the drawer again.
        drawerItem(R.id.logout);
        assertTrue(content() instanceof LoginFragment);
        assertFalse(SessionPrefs.isLoggedIn(activity));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode());
        activity.onBackPressed(); // no logged-in screen comes back
        assertTrue(content() instanceof LoginFragment);
    }

    @Test
    public void signUpBySmsCodeLogsIn() {
        openSmsSignUp();
        click(R.id.have_code_button);
        activity.onBackPressed(); // before its site list comes
        click(R.id.sign_up_button);
        waitFor(() -> content() instanceof SMSActivationFragment);
        type(R.id.phone_number, "not a phone");
        click(R.id.proceed_button);
        assertEquals(activity.getString(R.string.error_invalid_phone_number), error(R.id.phone_number));
        type(R.id.phone_number, "+15550111");
        // The phone screen's button is kept so it can be tapped after another screen has replaced
        // it.
        View proceed = view(R.id.proceed_button);
        click(R.id.have_code_button);
        proceed.performClick(); // one task at a time: sent after the code screen opens
        // Waits for both the code screen and a code the server recorded for this number.
        waitFor(() -> content() instanceof VerifyActivationCodeFragment && server.sentCode("+15550111") != null);
        type(R.id.phone_number, "+15550111");
        String code = server.sentCode("+15550111");
        // Types a code sure to differ from the sent one: 1111 if it is 0000, else 0000.
        type(R.id.code, code.equals("0000") ? "1111" : "0000");
        click(R.id.verify_button);
        waitFor(() -> "Wrong activation code".equals(shown(R.id.error)));

        activity.onBackPressed(); // to the phone screen
        click(R.id.proceed_button);
        // Here the send succeeds: the server's OK shows as the response, the proceed button is
        // hidden and one send is counted this week.
        waitFor(() -> "OK".equals(shown(R.id.response)));
        assertEquals(View.GONE, view(R.id.proceed_button).getVisibility());
        assertEquals(1, new SMSActivationPrefs(activity).getCountPerWeek());

        click(R.id.have_code_button);
        waitFor(() -> content() instanceof VerifyActivationCodeFragment);
        type(R.id.phone_number, "+15550111");
        // Now the code the server really sent, so verification logs in and the card opens.
        type(R.id.code, server.sentCode("+15550111"));
        click(R.id.verify_button);
        waitFor(() -> content() instanceof CardFragment);
        activity.onBackPressed(); // no sign-up screen over the card
        assertTrue(content() instanceof CardFragment);
    }

    @Test
    public void smsCountRestartsAWeekAfterItsFirstSend() {
        openSmsSignUp();
        SMSActivationPrefs prefs = new SMSActivationPrefs(activity);
        // Six days back is still inside the week, so the next send adds to the count: 2 becomes 3
        // and the first-send time stays.
        long sixDaysAgo = System.currentTimeMillis() - 6 * DateUtils.DAY_IN_MILLIS;
        prefs.setFirstSentTime(sixDaysAgo);
        prefs.setCountPerWeek(2);
        // After typing, IME_NULL fires the field's editor action as the enter key would, which
        // sends.
        type(R.id.phone_number, "+15550122");
        ((TextView) view(R.id.phone_number)).onEditorAction(EditorInfo.IME_NULL);
        waitFor(() -> prefs.getCountPerWeek() == 3);
        assertEquals(sixDaysAgo, prefs.getFirstSentTime());

        // Eight days back is past a week, so the next send restarts the count at 1 and stores a
        // new, later first-send time.
        prefs.setFirstSentTime(sixDaysAgo - 2 * DateUtils.DAY_IN_MILLIS);
        ((TextView) view(R.id.phone_number)).onEditorAction(EditorInfo.IME_NULL);
        waitFor(() -> prefs.getCountPerWeek() == 1);
        assertTrue(prefs.getFirstSentTime() > sixDaysAgo);
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailsOnly() {
        start(true);
        // Opens the reset screen from login.
        click(R.id.forgotPasswordButton);
        type(R.id.email, "nobody@example.com");
        click(R.id.reset_button);
        // An unknown email gets the server's error.
        waitFor(() -> "No client with this email".equals(shown(R.id.error)));
        type(R.id.email, "demo@example.com");
        click(R.id.reset_button);
        // A known one gets its message in the response view, as ResetPasswordFragment shows
        // answers there.
        waitFor(() -> "A new password was sent to demo@example.com".equals(shown(R.id.response)));
    }

    @Test
    public void signUpByEmailMakesTheClientAndLogsIn() {
        openSmsSignUp(); // loads Site.all
        // The sign-up form is opened directly, with the activity as login listener so a successful
        // answer logs in.
        SignUpFragment signUp = new SignUpFragment();
        signUp.setOnLoginListener(activity);
        MainActivity.selectItem(activity, signUp, true);
        type(R.id.first_name, "Nia");
        type(R.id.last_name, "New");
        type(R.id.email, "nia@example.com");
        type(R.id.phone_number, "+15550133");
        // Seven characters clear the six-character minimum.
        type(R.id.password, "secret2");
        click(R.id.sign_up_button);
        waitFor(() -> content() instanceof CardFragment);
        assertEquals("Nia New", shown(R.id.fullname));
        // The spinner's default first site has id 1 on this server.
        assertEquals("1", server.find("email", "nia@example.com").optString("site_id"));
    }

    /** Starts the app; termsAccepted null keeps what an earlier start saved. */
    private ActivityController<LauncherActivity> start(Boolean termsAccepted) {
        if (termsAccepted != null) {
            // Stored in GLOBAL_PREFS under TERMS_ACCEPTED, which decides the first screen.
            RuntimeEnvironment.getApplication().getSharedPreferences("GLOBAL_PREFS", 0).edit()
                    .putBoolean("TERMS_ACCEPTED", termsAccepted).commit();
        }
        // setup runs the activity through create, start and resume, so the first screen is in
        // place on return.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    private void logIn() {
        start(true);
        // The server's demo client with its right password; waits until the card opens.
        type(R.id.email, "demo@example.com");
        type(R.id.password, "secret1");
        click(R.id.sign_in_button);
        waitFor(() -> content() instanceof CardFragment);
    }

    private void openSmsSignUp() {
        start(true);
        click(R.id.sign_up_button);
        waitFor(() -> content() instanceof SMSActivationFragment);
    }

    private Fragment content() {
        // Idling runs pending fragment transactions and posted task results first, so the fragment
        // returned is current.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    private int drawerLockMode() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START);
    }

    private NavigationView navigation() {
        return activity.findViewById(R.id.nav_view);
    }

    private void drawerItem(int id) {
        navigation().getMenu().performIdentifierAction(id, 0);
    }

    private View view(int id) {
        // Every screen read this way must be a BaseFragment.
        return ((BaseFragment) content()).findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String error(int id) {
        // getError is null for an unflagged field, so call this only where an error is expected.
        return ((TextView) view(id)).getError().toString();
    }

    private String shown(int id) {
        TextView view = (TextView) view(id);
        // A hidden view gives null, so text left in a GONE view never matches.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void waitFor(BooleanSupplier done) {
        // Polls for up to 10 seconds: each round checks, fails on the deadline, idles the main
        // looper so task results are delivered, then sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
    }
}
