package androidx.work;

import java.util.UUID;

/** Stands for WorkManager's WorkInfo, what an app sees of a work: only its id. */
public final class WorkInfo {
    private final UUID id;

    public WorkInfo(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
