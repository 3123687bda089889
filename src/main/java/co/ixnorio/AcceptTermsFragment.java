/*
 * Terms screen: the accept button reports acceptance to a listener, and the back key closes the
 * whole activity instead of only leaving the screen.
 */
package co.ixnorio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AcceptTermsFragment extends BaseFragment implements BackPressHandler {

    public interface TermsAcceptedListener {
        void onTermsAccepted();
    }

    private TermsAcceptedListener _listener;

    public void setListener(TermsAcceptedListener listener) {
        _listener = listener;
    }

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setListener must run before the user can tap
                // accept.
                _listener.onTermsAccepted();
            }
        });
    }

    @Override
    public boolean onBackPress() {
        getActivity().finish();
        return true;
    }

    @Override
    public int getContentLayout() {
        return R.layout.accept_terms_layout;
    }
}
