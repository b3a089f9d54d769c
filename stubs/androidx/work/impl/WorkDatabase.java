package androidx.work.impl;

import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkTagDao;

/** Stands for WorkManager's WorkDatabase; y (workTagDao) and x (workSpecDao) are its tables. */
public abstract class WorkDatabase {
    public abstract WorkTagDao y();

    public abstract WorkSpecDao x();
}
