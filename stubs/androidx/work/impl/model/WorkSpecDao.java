package androidx.work.impl.model;

/** Stands for WorkManager's WorkSpecDao; j (getWorkSpec) gives a stored work, or null. */
public interface WorkSpecDao {
    WorkSpec j(String id);
}
