package callbacks;

import android.Manifest;

import com.prireto.sc3.fragments.AddContactFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.ListenerState;

/**
 * What the add-contact screen does on a tap: kind 0, on the privacy text's link, opens the privacy
 * policy; any other kind, on the confirmation of the contacts permission's explanation, asks for
 * that permission.
 */
public final class FragmentCallback implements Function0<Unit> {
    public final AddContactFragment target;
    public final int kind;

    public FragmentCallback(AddContactFragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (kind == 0) {
            new ListenerState(target, 2).invoke();
        } else {
            target.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, AddContactFragment.REQUEST_CODE);
        }
        return Unit.INSTANCE;
    }
}
