package app.work.processing;

import androidx.work.impl.Processor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * This appends the results of y().b to the caller's tags list instead of replacing its contents. A
 * list that is reused keeps collecting entries. The call returns x().j.
 */
public final class WorkInfoCallable implements Callable {
    public final Processor processor;
    public final ArrayList tags;
    public final String workSpecId;

    public WorkInfoCallable(Processor processor, ArrayList tags, String workSpecId) {

        this.processor = processor;
        this.tags = tags;
        this.workSpecId = workSpecId;
    }

    @Override
    public final Object call() {
        tags.addAll(processor.p.y().b(workSpecId));
        return processor.p.x().j(workSpecId);
    }

}
