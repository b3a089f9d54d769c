package app.work.processing;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

/**
 * Each run hands the same stored id and reschedule flag to processor.d, because all three fields
 * are final. Processor.C is read and discarded.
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
        Processor processor = this.processor;
        WorkGenerationalId workGenerationalId = this.workGenerationalId;
        boolean reschedule = this.reschedule;
        int ignored = Processor.C;
        processor.d(workGenerationalId, reschedule);
    }

}
