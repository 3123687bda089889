/*
 * Sign-up form: checks names, email, phone and password, then posts them with the chosen site to
 * signup. A successful answer goes through the default onAnswer to the login listener as a
 * session.
 */
package co.ixnorio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import co.ixnorio.model.Site;
import co.ixnorio.util.ValidatorUtil;

public class SignUpFragment extends BaseNetworkFragment {

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        final Spinner siteView = (Spinner) findViewById(R.id.site);
        // The adapter lists Site.all as it is now, each shown by name via toString; assigning a
        // new array later does not change this spinner.
        siteView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Site.all));
        findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = text(R.id.email);
                String phoneNumber = text(R.id.phone_number);
                String password = text(R.id.password);
                // Single & evaluates every checkField, so all bad fields show errors at once; e.g.
                // an empty first name and a five-character password both get errors, and focus
                // ends on the password.
                if (checkField(R.id.first_name, true, 0) & checkField(R.id.last_name, true, 0)
                        & checkField(R.id.email, ValidatorUtil.isEmailValid(email), R.string.error_invalid_email)
                        & checkField(R.id.phone_number, ValidatorUtil.isPhoneNumberValid(phoneNumber),
                        R.string.error_invalid_phone_number)
                        & checkField(R.id.password, ValidatorUtil.isPasswordValid(password), R.string.error_invalid_password)) {
                    // The site's id goes as decimal text, since every field value is a string.
                    send("signup", "first_name", text(R.id.first_name), "last_name", text(R.id.last_name),
                            "email", email, "phone", phoneNumber, "password", password,
                            "site_id", Long.toString(((Site) siteView.getSelectedItem()).getId()));
                }
            }
        });
        super.createMainView(viewGroup, inflater, savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.sign_up_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.action_sign_up;
    }
}
