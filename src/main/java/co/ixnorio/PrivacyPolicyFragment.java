/*
 * Shows privacy_policy_layout as inflated; no views are bound or filled in, so all content comes
 * from the layout.
 */
package co.ixnorio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class PrivacyPolicyFragment extends BaseFragment {

    @Override
    protected void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public int getContentLayout() {
        return R.layout.privacy_policy_layout;
    }
}
