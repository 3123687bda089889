/*
 * Code screen: takes a phone number, the received code and a site, posts them to verify_code, and
 * passes a successful answer to the login listener as a session.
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

public class VerifyActivationCodeFragment extends BaseNetworkFragment {

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        final Spinner siteView = (Spinner) findViewById(R.id.site);
        siteView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Site.all));
        findViewById(R.id.verify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = text(R.id.phone_number);
                // Single & runs both checks so both fields can show errors; the code only has to
                // be non-empty, and whether it is right is left to the server.
                if (checkField(R.id.phone_number, ValidatorUtil.isPhoneNumberValid(phoneNumber),
                        R.string.error_invalid_phone_number) & checkField(R.id.code, true, 0)) {
                    // site_id is the spinner's selected site id as decimal text.
                    send("verify_code", "phone", phoneNumber, "code", text(R.id.code),
                            "site_id", Long.toString(((Site) siteView.getSelectedItem()).getId()));
                }
            }
        });
        super.createMainView(viewGroup, inflater, savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.verify_code_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.verify;
    }
}
