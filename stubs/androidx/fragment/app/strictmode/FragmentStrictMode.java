// Stand-in for the fragment library's strict mode (fragment 1.4+, newer than this build's): a policy
// holding the listener that hears of each violation, under the names the app's task runner uses.
package androidx.fragment.app.strictmode;

public final class FragmentStrictMode {

    private FragmentStrictMode() {
    }

    public interface OnViolationListener {
        void a(Violation violation);
    }

    public static final class Policy {
        public final OnViolationListener b;

        public Policy(OnViolationListener listener) {
            b = listener;
        }
    }
}
