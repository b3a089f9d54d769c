package callbacks;

import android.util.Patterns;
import android.view.View;

import com.prireto.sc3.R;
import com.prireto.sc3.fragments.AddContactFragment;
import com.prireto.sc3.utils.ViewUtils;

/**
 * The clicks of the add-contact screen: kind 0 on the screen hides the keyboard, 1 on the toolbar's
 * back arrow closes the screen, 2 on the alias field picks a contact from the address book, 3 on
 * submit looks the alias up, and any other kind, on the clear icon, empties the field.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final AddContactFragment target;
    public final int kind;

    public FragmentClickListener(AddContactFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ViewUtils.hideKeyboard(target.getActivity(), target.inputMethodManager, view);
                break;
            case 1:
                target.getActivity().finish();
                break;
            case 2:
                target.pickContact();
                break;
            case 3:
                submit();
                break;
            default:
                target.emailInput.setText("");
                break;
        }
    }

    /**
     * An alias that is no e-mail address gets an error under the field; offline nothing is asked.
     * Otherwise the inputs are disabled behind the progress while the contact API is asked.
     */
    private void submit() {
        String alias = target.emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(alias).matches()) {
            target.showError(target.getString(R.string.invalid_contact));
            return;
        }
        if (!target.isNetworkAvailable()) {
            return;
        }
        target.inputLayout.setErrorMessage(null);
        target.emailAddress = alias;
        target.alias = alias;
        target.emailInput.setEnabled(false);
        target.submitButton.setEnabled(false);
        target.clearIcon.setEnabled(false);
        target.progressOverlay.setVisibility(View.VISIBLE);
        ViewUtils.hideKeyboard(target.getActivity(), target.inputMethodManager, target.getView());
        target.contactApi.query(alias);
    }
}
