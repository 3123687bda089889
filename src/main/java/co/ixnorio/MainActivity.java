/*
 * Hosts every screen in one content view and routes between them. onCreate builds the toolbar and
 * drawer, then calls onLogin(null), which shows the terms screen until acceptance is stored;
 * otherwise it clears the back stack and shows the initial or login fragment, depending on the
 * stored session. The static selectItem overloads do every fragment replacement and record the
 * latest fragment, which back handling asks after the drawer. After login the drawer header is
 * filled from stored user data and the OneSignal device id is passed to SyncDeviceIdTask.
 */
package co.ixnorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.ixnorio.db.DbHelper;
import co.ixnorio.db.SessionPrefs;
import co.ixnorio.db.UserPrefs;
import co.ixnorio.model.User;
import co.ixnorio.network.SyncDeviceIdTask;

import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

public abstract class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AcceptTermsFragment.TermsAcceptedListener, BaseNetworkFragment.OnLoginListener {

    /**
     * Static, so every selectItem call from any activity or fragment updates it; popping the back
     * stack does not.
     */
    private static Fragment currentFragment;

    private ActionBarDrawerToggle _drawerToggle;

    /**
     * Holds the TERMS_ACCEPTED flag that onLogin checks on every call.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("GLOBAL_PREFS", Context.MODE_PRIVATE);

        createLayout();
        // A null session saves nothing; the screen is chosen from the stored terms and session
        // state alone.
        onLogin(null);
    }

    protected void createLayout() {
        setContentView(getContentLayoutId());

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Layouts without a drawer get no toggle, and setDrawerState then returns early.
        DrawerLayout drawer = getDrawerLayout();
        if (drawer != null) {
            _drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.setDrawerListener(_drawerToggle);
            _drawerToggle.syncState();

            getNavigationView().setNavigationItemSelectedListener(this);
            getNavigationView().inflateHeaderView(R.layout.nav_header_main);
        }
    }

    private DrawerLayout getDrawerLayout() {
        return findViewById(R.id.drawer_layout);
    }

    private NavigationView getNavigationView() {
        return findViewById(R.id.nav_view);
    }

    protected Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    protected void setDrawerState(boolean isEnabled) {
        // Example: onLoggedOut passes false, which locks the drawer closed and hides the indicator
        // and home button.
        int lockMode = isEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        DrawerLayout drawer = getDrawerLayout();
        if (drawer == null) {
            return;
        }

        drawer.setDrawerLockMode(lockMode);
        // _drawerToggle is set whenever a drawer exists, since createLayout builds both.
        _drawerToggle.setDrawerIndicatorEnabled(isEnabled);
        getSupportActionBar().setHomeButtonEnabled(isEnabled);
        _drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    protected boolean handleBackPress() {
        DrawerLayout drawer = getDrawerLayout();
        // An open drawer takes the back press first, then the current fragment if it handles back
        // presses; false falls through to the default behaviour.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }

        if (currentFragment instanceof BackPressHandler) {
            return ((BackPressHandler) currentFragment).onBackPress();
        }

        return false;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_card) {
            // Card and dashboard open only with a stored session; otherwise the tap just closes
            // the drawer.
            if (SessionPrefs.isLoggedIn(this)) {
                selectItem(new CardFragment());
            }

        } else if (id == R.id.dashboard) {
            if (SessionPrefs.isLoggedIn(this)) {
                selectItem(new DashboardFragment());
            }

        } else if (id == R.id.calendar) {
            selectItem(new CalendarFragment());

        } else if (id == R.id.visits) {
            selectItem(new VisitsFragment());

        } else if (id == R.id.privacy_policy) {
            // pushFragment adds to the back stack so back returns to the previous screen, while
            // selectItem replaces the screen without a stack entry.
            pushFragment(this, new PrivacyPolicyFragment());

        } else if (id == R.id.settings) {
            pushFragment(this, new SettingsFragment());

        } else if (id == R.id.logout) {
            // Logout clears the stored session and the Facebook login, empties the back stack,
            // shows the login screen and locks the drawer.
            new SessionPrefs(this).removeSession();
            LoginManager.getInstance().logOut();
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            selectItem(getLoginFragment());
            setDrawerState(false);
        }

        // Runs for every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    protected void selectItem(Fragment fragment) {
        selectItem(this, fragment, false, null);
    }

    public static void pushFragment(FragmentActivity activity, Fragment fragment) {
        selectItem(activity, fragment, true, null);
    }

    public static void selectItem(FragmentActivity activity, Fragment fragment, boolean addToStack) {
        selectItem(activity, fragment, addToStack, null);
    }

    /**
     * Arguments are attached before the transaction; commit schedules the replacement, but
     * currentFragment is updated at once.
     */
    public static void selectItem(FragmentActivity activity, Fragment fragment, boolean addToStack, Bundle arguments) {
        FragmentManager manager = activity.getSupportFragmentManager();

        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_view, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onTermsAccepted() {
        setDrawerState(true);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TERMS_ACCEPTED", true);
        // commit writes the flag synchronously, before onLogin reads it.
        editor.commit();

        // Pops the terms fragment that onLogin pushed, then reruns onLogin to pick the real
        // screen.
        getSupportFragmentManager().popBackStack();
        onLogin(null);
    }

    @Override
    public void onLogin(String session) {
        if (session != null) {
            // The session is saved before the logged-in check below reads the stored state.
            DbHelper.saveData(this, session);
        }

        // The terms check comes before everything else; each call made while terms are not
        // accepted pushes another terms fragment.
        if (!prefs.getBoolean("TERMS_ACCEPTED", false)) {
            setDrawerState(false);
            AcceptTermsFragment fragment = new AcceptTermsFragment();
            fragment.setListener(this);
            pushFragment(this, fragment);
            return;
        }

        boolean isLoggedIn = SessionPrefs.isLoggedIn(this);
        // Popping inclusively with a null name empties the whole back stack, so back on the new
        // screen does not return to earlier screens.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        selectItem(isLoggedIn ? getInitialFragment() : getLoginFragment());
        if (isLoggedIn) {
            onLoggedIn(session);
        } else {
            onLoggedOut();
        }
    }

    protected void onLoggedOut() {
        setDrawerState(false);
    }

    protected void onLoggedIn(String session) {
        setDrawerState(true);

        User user = UserPrefs.getUser(this);
        NavigationView navigationView = getNavigationView();
        if (navigationView != null) {
            // Index 0 is the header inflated in createLayout.
            View headerView = navigationView.getHeaderView(0);
            ((TextView) headerView.findViewById(R.id.fullname)).setText(user.getFullName());
            ((TextView) headerView.findViewById(R.id.email)).setText(user.getEmail());
            ((TextView) headerView.findViewById(R.id.phone)).setText(user.getPhone());
            getNavigationView().setCheckedItem(R.id.nav_card);
        }

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
        // The client id is sent as a decimal string; a null OneSignal user id makes syncDeviceId
        // skip the sync.
        syncDeviceId(Long.toString(user.getClientId()), status.getSubscriptionStatus().getUserId());
    }

    protected BaseFragment getInitialFragment() {
        return new CardFragment();
    }

    protected Fragment getLoginFragment() {
        LoginFragment fragment = new LoginFragment();
        fragment.setOnLoginListener(this);
        return fragment;
    }

    private void syncDeviceId(String userId, String deviceId) {
        if (deviceId == null) {
            return;
        }

        SyncDeviceIdTask task = new SyncDeviceIdTask(this, deviceId, userId);
        task.execute();
    }

    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

}
