/*
 * Inflates the help layout, gets a HelpViewModel scoped to this fragment and observes its text
 * into text_help. Observing with the view lifecycle owner stops updates when the view is
 * destroyed, so a recreated view never receives text into an old TextView.
 */
package vn.synevel.democode.ui.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import vn.synevel.democode.R;

/**
 * Shows the help text that HelpViewModel holds.
 */
public class HelpFragment extends Fragment {

    private HelpViewModel helpViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) returns the same model across configuration changes for as
        // long as the fragment lives.
        helpViewModel = ViewModelProviders.of(this).get(HelpViewModel.class);
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        final TextView textView = root.findViewById(R.id.text_help);
        helpViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);
        return root;
    }
}
