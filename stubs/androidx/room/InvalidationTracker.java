// Stand-in for Room's invalidation tracker (room-runtime, not in this build): its observers, each
// wrapped with the tables it watches, under the names the app's task runner uses.
package androidx.room;

import androidx.arch.core.internal.SafeIterableMap;

import java.util.HashSet;
import java.util.Set;

public class InvalidationTracker {
    public final SafeIterableMap<Observer, ObserverWrapper> k = new SafeIterableMap<>();

    public abstract static class Observer {
        final String[] tables;

        protected Observer(String... tables) {
            this.tables = tables;
        }

        public abstract void onInvalidated(Set<String> tables);
    }

    public static class ObserverWrapper {
        final Observer observer;

        public ObserverWrapper(Observer observer) {
            this.observer = observer;
        }

        /** Tells the observer of those of the tables it watches, if any. */
        public void b(String[] tables) {
            Set<String> invalidated = new HashSet<>();
            for (String watched : observer.tables) {
                for (String table : tables) {
                    if (watched.equalsIgnoreCase(table)) {
                        invalidated.add(watched);
                    }
                }
            }
            if (!invalidated.isEmpty()) {
                observer.onInvalidated(invalidated);
            }
        }
    }
}
