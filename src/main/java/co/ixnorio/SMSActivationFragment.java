/*
 * Runs the phone-number step of SMS sign-up. The number is checked and sent through an
 * SMSActivationTask, and a returned key hides the proceed button, shows the response and updates
 * the weekly send counters in SMSActivationPrefs. The have-code link stores the site list in
 * Site.all and then opens VerifyActivationCodeFragment, with the activity as its login listener.
 * _authTask stops request() from starting a second send, and both completion callbacks reset it.
 */
package co.ixnorio;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.ixnorio.db.SMSActivationPrefs;
import co.ixnorio.model.Site;
import co.ixnorio.network.APIData;
import co.ixnorio.network.NetworkOperationListener;
import co.ixnorio.network.SMSActivationTask;
import co.ixnorio.network.SitesTask;
import co.ixnorio.util.NetworkUtil;
import co.ixnorio.util.ValidatorUtil;

public class SMSActivationFragment extends BaseNetworkFragment implements NetworkOperationListener<String> {

    private SMSActivationTask _authTask = null;
    private EditText _phoneNumberView;
    private SMSActivationPrefs _prefs;

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        _phoneNumberView = (EditText) findViewById(R.id.phone_number);
        _phoneNumberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the activate IME action or on IME_NULL, as on the login screen.
                if (id == R.id.activate || id == EditorInfo.IME_NULL) {
                    request();
                    return true;
                }

                return false;
            }
        });

        Button proceedButton = (Button) findViewById(R.id.proceed_button);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });

        Button haveCodeButton = (Button) findViewById(R.id.have_code_button);
        haveCodeButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        haveCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SitesTask(getActivity(), new NetworkOperationListener<Site[]>() {
                    @Override
                    public void onFinished(APIData<Site[]> result) {
                        // The site fetch can finish after the fragment has left; then nothing
                        // opens.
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

                        // Open the activation code verification fragment
                        VerifyActivationCodeFragment fragment = new VerifyActivationCodeFragment();
                        fragment.setOnLoginListener((OnLoginListener) getActivity());
                        MainActivity.selectItem(getActivity(), fragment, true);
                    }

                    @Override
                    public void onCancelled() {

                    }
                }).execute();
            }
        });

        _prefs = new SMSActivationPrefs(getContext());

        super.createMainView(viewGroup, inflater, savedInstanceState);
    }

    private void request() {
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
        _phoneNumberView.setError(null);

        // Store values at the time of the activation attempt.
        String phoneNumber = _phoneNumberView.getText().toString();

        boolean cancel = false;
        // There is only one field, so focusView is always set whenever cancel becomes true.
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phoneNumber)) {
            _phoneNumberView.setError(getString(R.string.error_field_required));
            focusView = _phoneNumberView;
            cancel = true;
        } else if (!ValidatorUtil.isPhoneNumberValid(phoneNumber)) {
            _phoneNumberView.setError(getString(R.string.error_invalid_phone_number));
            focusView = _phoneNumberView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with an error.
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            showProgress(true);
            _authTask = new SMSActivationTask(getActivity(), phoneNumber, this);
            // The cast null is passed as the task's only varargs argument; the result returns
            // through onFinished.
            _authTask.execute((Void) null);
        }
    }

    @Override
    public void onFinished(APIData<String> result) {
        _authTask = null;
        // _authTask is reset before the detach check, so a later request is not blocked.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        String key = result.getResult();

        showProgress(false);
        if (key != null) {
            long now = System.currentTimeMillis();
            // Example: first send at T and now at T plus 8 days gives a delta of 691,200,000 ms,
            // which exceeds 604,800,000 ms, so the start moves to now, the count resets to 0 and
            // then rises to 1. At T plus 6 days there is no reset and the count just goes up.
            long timeDelta = now - _prefs.getFirstSentTime();
            // The window is fixed from the first send, not rolling. Sends on days 0, 3 and 6 count
            // together, and the first send after day 7 starts a new count.
            boolean shouldResetCount = timeDelta > DateUtils.WEEK_IN_MILLIS;

            if (shouldResetCount) {
                _prefs.setFirstSentTime(now);
                _prefs.setCountPerWeek(0);
            }

            _prefs.setLastSentTime(now);
            _prefs.incrementCountPerWeek();

            // After a successful send the proceed button is hidden; the key and then "OK" are
            // passed to setResponse.
            findViewById(R.id.proceed_button).setVisibility(View.GONE);
            setResponse(key);
            setResponse("OK");
        } else {
            // A null key means failure: the error is shown and the send counters stay unchanged.
            setError(result.getErrorMessage());
        }
    }

    @Override
    public void onCancelled() {
        _authTask = null;
        showProgress(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.sms_activation_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.app_name;
    }
}
