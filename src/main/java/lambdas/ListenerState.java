package lambdas;

import com.prireto.sc3.Kotlin0Listener;

/**
 * A {@link Kotlin0Listener} with its target and the kind of action it runs on it.
 */
public class ListenerState implements Kotlin0Listener {
    public final Object target;
    public final int kind;

    public ListenerState(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
