package androidx.work.impl.model;

import java.util.List;

/** Stands for WorkManager's WorkTagDao; b (getTagsForWorkSpecId) gives a work's tags. */
public interface WorkTagDao {
    List<String> b(String workSpecId);
}
