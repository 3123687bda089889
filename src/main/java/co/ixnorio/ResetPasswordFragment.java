/*
 * Asks for an email and posts it to reset_password; the server's answer text is shown in the
 * response view rather than used as a session.
 */
package co.ixnorio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.ixnorio.util.ValidatorUtil;

public class ResetPasswordFragment extends BaseNetworkFragment {

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = text(R.id.email);
                // send runs only if the email is filled and matches the email pattern; otherwise
                // the field shows its error and takes focus.
                if (checkField(R.id.email, ValidatorUtil.isEmailValid(email), R.string.error_invalid_email)) {
                    send("reset_password", "email", email);
                }
            }
        });
        super.createMainView(viewGroup, inflater, savedInstanceState);
    }

    /**
     * Replaces the default, which would pass the text to a login listener.
     */
    @Override
    protected void onAnswer(String message) {
        setResponse(message);
    }

    @Override
    public int getContentLayout() {
        return R.layout.reset_password_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.reset_password;
    }
}
