/*
 * Runs the login screen. Email and password are checked locally and sent through a LoginTask,
 * while a Facebook login triggers a Graph request whose fields feed a second LoginTask with no
 * password. Both paths report to onFinished, which hands a returned session to the login listener
 * or shows the error, and the shared _authTask field stops request() from starting a second task.
 * The sign-up link first stores the site list in Site.all and then opens the sign-up fragment
 * picked by a string resource. onStart and onStop bracket an App Indexing view action on a client
 * built in createMainView.
 */
package co.ixnorio;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.ixnorio.model.Site;
import co.ixnorio.network.APIData;
import co.ixnorio.network.LoginTask;
import co.ixnorio.network.NetworkOperationListener;
import co.ixnorio.network.SitesTask;
import co.ixnorio.util.NetworkUtil;
import co.ixnorio.util.ValidatorUtil;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseNetworkFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, NetworkOperationListener<String>, FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback, View.OnClickListener {

    /**
     * Non-null only while a login task is running; onFinished and onCancelled reset it.
     */
    private LoginTask _authTask = null;

    private EditText _emailView;
    private EditText _passwordView;

    private GoogleApiClient _client;
    private CallbackManager callbackManager;

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        _emailView = (EditText) findViewById(R.id.email);

        _passwordView = (EditText) findViewById(R.id.password);
        _passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the login IME action or on IME_NULL, which covers a hardware Enter
                // key, so the password field can send the form.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    request();
                    return true;
                }
                return false;
            }
        });

        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });

        Button signUpButton = (Button) findViewById(R.id.sign_up_button);
        signUpButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        signUpButton.setOnClickListener(this);

        Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
        forgotPasswordButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onForgotPasswordClick();
            }
        });

        // Client for the App Indexing API
        _client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        super.createMainView(viewGroup, inflater, savedInstanceState);

        initFacebookLogin();
    }

    private void onForgotPasswordClick() {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        MainActivity.selectItem(getActivity(), fragment, true);
    }

    private void initFacebookLogin() {
        // Created during view creation because onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        loginButton.setReadPermissions("email");
        // Binding the button to this fragment sends the Facebook login result to this fragment's
        // onActivityResult, where it reaches the callback manager.
        loginButton.setFragment(this);
        loginButton.registerCallback(callbackManager, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback manager dispatches the result to onSuccess, onCancel or onError, registered
        // in initFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void request() {
        // Connectivity is checked before the running-task guard, so the offline dialog shows even
        // while a task is pending.
        if (!NetworkUtil.isConnected(getActivity())) {
            getNoInternetDialog().show();
            return;
        }

        if (_authTask != null) {
            return;
        }

        // Hide keyboard
        hideKeyboard();

        // Reset errors.
        _emailView.setError(null);
        _passwordView.setError(null);

        // Store values at the time of the login attempt.
        String email = _emailView.getText().toString();
        String password = _passwordView.getText().toString();

        // Both fields are checked before giving up, so both errors can show together; focusView
        // ends on the last invalid field. Example: empty email and invalid password set both
        // errors, and focus goes to the password field because its check runs second.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            _emailView.setError(getString(R.string.error_field_required));
            focusView = _emailView;
            cancel = true;
        } else if (!ValidatorUtil.isEmailValid(email)) {
            _emailView.setError(getString(R.string.error_invalid_email));
            focusView = _emailView;
            cancel = true;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            _passwordView.setError(getString(R.string.error_field_required));
            focusView = _passwordView;
            cancel = true;
        } else if (!ValidatorUtil.isPasswordValid(password)) {
            _passwordView.setError(getString(R.string.error_invalid_password));
            focusView = _passwordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            showProgress(true);
            // This fragment is the listener, so the result comes back through onFinished or
            // onCancelled; the cast null is passed as the task's only varargs argument.
            _authTask = new LoginTask(getActivity(), email, password, this);
            _authTask.execute((Void) null);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    @Override
    public void onStart() {
        super.onStart();

        _client.connect();
        // The action is rebuilt the same way in onStop, so the end call matches the action started
        // here.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getActivity().getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.start(_client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Login Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getActivity().getPackageName() + "/http/host/path")
        );
        AppIndex.AppIndexApi.end(_client, viewAction);
        _client.disconnect();
    }

    @Override
    public void onFinished(APIData<String> result) {
        _authTask = null;
        // The result can arrive after the fragment has left its activity; _authTask is reset first
        // so a later attempt is not blocked.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        showProgress(false);

        String session = result.getResult();
        // A null session means the login failed; the Facebook session is ended too, so a failed
        // login leaves no Facebook session behind.
        if (session == null) {
            LoginManager.getInstance().logOut();
            setError(result.getErrorMessage());
            return;
        }

        if (_onLoginListener != null) {
            _onLoginListener.onLogin(session);
        }
    }

    @Override
    public void onCancelled() {
        _authTask = null;
        showProgress(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.app_name;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Asks the Graph API for the current user with the new access token; the answer arrives in
        // onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(), this
        );
        Bundle parameters = new Bundle();
        // Only these four fields are requested, and onCompleted needs all four.
        parameters.putString("fields", "id,email,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {
        _emailView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCompleted(JSONObject graphUser, GraphResponse graphResponse) {
        String email, facebookId, firstName, lastName;

        // getString throws when a key is missing or null, and then the method returns without
        // starting a task or showing progress.
        try {
            email = graphUser.getString("email");
            facebookId = graphUser.getString("id");
            firstName = graphUser.getString("first_name");
            lastName = graphUser.getString("last_name");
        } catch (JSONException e) {
            return;
        }

        showProgress(true);
        // Sends the Graph fields with a null password through the longer LoginTask constructor;
        // the result goes through onFinished just like the email path.
        _authTask = new LoginTask(getActivity(), email, /*password*/ null,
                firstName, lastName, facebookId, this);
        _authTask.execute();
    }

    @Override
    public void onClick(View view) {
        // Fetches the site list before sign-up; on an error the message is shown and no screen
        // opens.
        new SitesTask(getActivity(), new NetworkOperationListener<Site[]>() {
            @Override
            public void onFinished(APIData<Site[]> result) {
                if (!isAdded()) {
                    return;
                }

                String errorMessage = result.getErrorMessage();
                if (errorMessage != null) {
                    setError(errorMessage);
                    return;
                }

                // All sites
                Site.all = result.getResult();

                // Open the sign up fragment
                BaseNetworkFragment fragment = resolveSignUpFragment();
                // This sets the listener for both kinds of sign-up fragment, including the SMS
                // one, which resolveSignUpFragment leaves without a listener.
                fragment.setOnLoginListener((OnLoginListener) getActivity());
                MainActivity.selectItem(getActivity(), fragment, true);
            }

            @Override
            public void onCancelled() {

            }
        }).execute();
    }

    private BaseNetworkFragment resolveSignUpFragment() {
        // Any signup_method value other than "email" or "sms" throws
        // UnsupportedOperationException, inside the SitesTask callback.
        String signUpMethod = getResources().getString(R.string.signup_method);
        BaseNetworkFragment fragment;
        if (signUpMethod.equals("email")) {
            fragment = new SignUpFragment();
            fragment.setOnLoginListener((OnLoginListener) getActivity());

        } else if (signUpMethod.equals("sms")) {
            fragment = new SMSActivationFragment();

        } else {
            throw new UnsupportedOperationException();
        }

        return fragment;
    }
}
