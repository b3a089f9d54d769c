package androidx.work.impl.model;

import androidx.work.WorkInfo;

import java.util.UUID;

/**
 * Stands for WorkManager's WorkSpec, a stored work, by its id. WorkInfoPojo is a work as queried for its WorkInfo.
 */
public final class WorkSpec {
    public final String id;

    public WorkSpec(String id) {
        this.id = id;
    }

    public static final class WorkInfoPojo {
        private final String id;

        public WorkInfoPojo(String id) {
            this.id = id;
        }

        public WorkInfo toWorkInfo() {
            return new WorkInfo(UUID.fromString(id));
        }
    }
}
