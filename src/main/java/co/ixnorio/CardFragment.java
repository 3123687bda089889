/*
 * Shows the stored client's full name and client number, read from UserPrefs each time the view is
 * created, under the card title.
 */
package co.ixnorio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ixnorio.db.UserPrefs;
import co.ixnorio.model.User;

public class CardFragment extends BaseFragment {

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        // With no saved user UserPrefs gives id 0 and empty names, so the screen shows number 0
        // and a blank name.
        User user = UserPrefs.getUser(getActivity());
        ((TextView) findViewById(R.id.fullname)).setText(user.getFullName());
        ((TextView) findViewById(R.id.client_number)).setText(getString(R.string.client_number, user.getClientId()));
    }

    @Override
    public int getContentLayout() {
        return R.layout.card_layout;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.card;
    }
}
