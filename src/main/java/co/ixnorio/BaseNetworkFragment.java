/*
 * Base for form screens that post fields to the server. Subclasses check inputs with checkField,
 * read them with text and call send, which tests connectivity, hides the keyboard, shows progress
 * and starts an APITask with this fragment as its listener. onFinished then hides progress and
 * either shows the error or passes the result to onAnswer. The status views are bound here in
 * createMainView, so subclasses call super there, before any tap can lead to a send.
 */
package co.ixnorio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.ixnorio.network.APIData;
import co.ixnorio.network.APITask;
import co.ixnorio.network.NetworkOperationListener;
import co.ixnorio.util.NetworkUtil;

/**
 * A screen that talks to the server; its layout includes network_status. The server's error is shown;
 * by default its answer is a session for the OnLoginListener.
 */
public abstract class BaseNetworkFragment extends BaseFragment implements NetworkOperationListener<String> {

    public interface OnLoginListener {
        void onLogin(String session);
    }

    protected OnLoginListener _onLoginListener;

    private View _progressView;
    private TextView _errorView;
    private TextView _responseView;

    public void setOnLoginListener(OnLoginListener listener) {
        _onLoginListener = listener;
    }

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        _progressView = findViewById(R.id.progress);
        _errorView = (TextView) findViewById(R.id.error);
        _responseView = (TextView) findViewById(R.id.response);
    }

    protected void showProgress(boolean show) {
        _progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setError(String error) {
        show(_errorView, error, _responseView);
    }

    protected void setResponse(String response) {
        show(_responseView, response, _errorView);
    }

    /**
     * Makes one of the two status texts visible and hides the other, so only the latest outcome
     * shows.
     */
    private static void show(TextView view, String text, View other) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        other.setVisibility(View.GONE);
    }

    protected AlertDialog getNoInternetDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    protected String text(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**
     * Shows the field's error, if any, and focuses it, so that focus ends on the last invalid field.
     */
    protected boolean checkField(int id, boolean valid, int invalidError) {
        TextView field = (TextView) findViewById(id);
        // An empty field gets error_field_required even when valid is true; a filled one with
        // valid false gets invalidError; 0 means no error and clears the field's error. Callers
        // that pass true with 0 thus only require a value.
        int error = TextUtils.isEmpty(field.getText()) ? R.string.error_field_required : valid ? 0 : invalidError;
        field.setError(error == 0 ? null : getString(error));
        if (error != 0) {
            field.requestFocus();
        }
        return error == 0;
    }

    protected void send(String call, String... fields) {
        if (!NetworkUtil.isConnected(getActivity())) {
            getNoInternetDialog().show();
            return;
        }

        hideKeyboard();
        showProgress(true);
        new APITask<String>(getActivity(), call, this, fields).execute();
    }

    @Override
    public void onFinished(APIData<String> result) {
        // The task can end after the fragment is removed; its views and getString are then not
        // touched.
        if (!isAdded()) {
            return;
        }

        showProgress(false);
        // APITask reports every failure with a null result and a message.
        if (result.getResult() == null) {
            setError(result.getErrorMessage());
        } else {
            onAnswer(result.getResult());
        }
    }

    protected void onAnswer(String session) {
        if (_onLoginListener != null) {
            _onLoginListener.onLogin(session);
        }
    }

    /**
     * Cancelling only hides progress; no message is shown.
     */
    @Override
    public void onCancelled() {
        showProgress(false);
    }
}
