// Stand-in for the fragment library's strict-mode violation (fragment 1.4+, newer than this build's).
package androidx.fragment.app.strictmode;

public class Violation extends RuntimeException {
    public Violation(String message) {
        super(message);
    }
}
