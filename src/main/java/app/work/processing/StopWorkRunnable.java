package app.work.processing;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

/**
 * Each run hands the same stored id and reschedule flag to processor.d, because all three fields
 * are final.
 */
public final class StopWorkRunnable implements Runnable {
    public final Processor processor;
    public final WorkGenerationalId workGenerationalId;
    public final boolean reschedule;

    public StopWorkRunnable(Processor processor, WorkGenerationalId workGenerationalId, boolean reschedule) {
        this.processor = processor;
        this.workGenerationalId = workGenerationalId;
        this.reschedule = reschedule;
    }

    @Override
    public final void run() {
        processor.d(workGenerationalId, reschedule);
    }

}
