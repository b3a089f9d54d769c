package textinput;

import android.view.KeyEvent;
import android.widget.TextView;

import callbacks.FragmentClickListener;

import com.prireto.sc3.fragments.AddContactFragment;

/**
 * The keyboard's action key in the add-contact screen's alias field does what the click of this
 * kind does there (kind 3: submit).
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final AddContactFragment target;
    public final int kind;

    public EditorActionHandler(AddContactFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        new FragmentClickListener(target, kind).onClick(view);
        return true;
    }
}
