/*
 * Gives every fragment a fixed onCreateView: it inflates the subclass layout, passes the root to
 * createMainView, then sets the title on the activity's toolbar. Subclasses supply the layout and
 * build their views through findViewById, which searches only that inflated root.
 */
package co.ixnorio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    
    private ViewGroup _rootView;

    public abstract int getContentLayout();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored before createMainView runs, so subclasses can call findViewById
        // inside it; before onCreateView the root is still null.
        _rootView = (ViewGroup) inflater.inflate(getContentLayout(), container, false);
        createMainView(_rootView, inflater, savedInstanceState);

        // The toolbar belongs to the activity layout, not the fragment's; without one, the title
        // step is skipped.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getToolbarTitle());
        }
        return _rootView;
    }

    protected abstract void createMainView(ViewGroup viewGroup, LayoutInflater inflater, Bundle savedInstanceState);

    protected int getToolbarTitle() {
        return R.string.app_name;
    }

    public View findViewById(int id) {
        return _rootView.findViewById(id);
    }

    protected boolean hideKeyboard() {
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // No focused view means there is no window token to hide the keyboard from, so nothing is
        // hidden.
        return false;
    }

}
