package app.work.processing;

import androidx.work.impl.Processor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * This appends the results of y().b to the caller's ids list instead of replacing its contents. A
 * list that is reused keeps collecting entries. The call returns x().j.
 */
public final class WorkInfoCallable implements Callable {
    public final Processor processor;
    public final ArrayList ids;
    public final String workSpecId;

    public WorkInfoCallable(Processor processor, ArrayList ids, String workSpecId) {

        this.processor = processor;
        this.ids = ids;
        this.workSpecId = workSpecId;
    }

    @Override
    public final Object call() {
        Processor processor = WorkInfoCallable.this.processor;
        ArrayList ids = this.ids;
        String workSpecId = this.workSpecId;
        ids.addAll(processor.p.y().b(workSpecId));
        return processor.p.x().j(workSpecId);
    }

}
