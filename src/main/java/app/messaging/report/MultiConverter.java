/*
 * Gathers several small Firebase and WorkManager callbacks in one class and picks the behavior
 * from the kind fixed at construction. Each interface method switches on kind for its own subset.
 * apply handles 0 and 8 and treats any other kind as a messaging event to serialize. extract
 * handles 4, 5 and 6, and every other kind takes the default branch. then ignores kind completely.
 * The shared static instances are the intended entry points.
 */
package app.messaging.report;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.work.impl.model.WorkSpec;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MultiConverter implements
        Function,
        LibraryVersionComponent.VersionExtractor,
        Transformer,
        Continuation {
    /**
     * kind is read separately by each method. Kinds 9 and 10 therefore reach apply's default
     * branch, and kind 0 reaches extract's default.
     */
    public final int kind;
    public static final MultiConverter workInfoListMapper = new MultiConverter(0);
    public static final MultiConverter targetSdkExtractor = new MultiConverter(4);
    public static final MultiConverter minSdkExtractor = new MultiConverter(5);
    public static final MultiConverter deviceKindExtractor = new MultiConverter(6);
    public static final MultiConverter installerExtractor = new MultiConverter(7);
    public static final MultiConverter reportToBytes = new MultiConverter(8);
    public static final MultiConverter taskResultExtractor = new MultiConverter(9);
    public static final MultiConverter messageToBytes = new MultiConverter(10);

    public MultiConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input ) {
        switch (kind) {
            case 0:
                Iterable<WorkSpec.WorkInfoPojo> workInfoPojos = (List<WorkSpec.WorkInfoPojo>) input;
                ArrayList<Object> workInfos = null;
                // A null input list returns null instead of an empty list.
                if (workInfoPojos != null) {
                    // The new list is sized to the input list. Three pojos give three WorkInfo
                    // objects in the same order, each from toWorkInfo.
                    workInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(workInfoPojos, 10));
                    Iterator<WorkSpec.WorkInfoPojo> iterator = workInfoPojos.iterator();
                    while (iterator.hasNext()) {
                        workInfos.add(iterator.next().toWorkInfo());
                    }
                }
                return workInfos;
            case 8:
                CrashlyticsReport crashlyticsReport = (CrashlyticsReport) input;
                // Conversion of the Crashlytics report is fully delegated to
                // DataTransportCrashlyticsReportSender.a.
                return DataTransportCrashlyticsReportSender.a(crashlyticsReport);
            default:
                MessagingClientEventExtension messagingClientEventExtension =
                        (MessagingClientEventExtension) input;
                // Any kind other than 0 and 8 casts its input to MessagingClientEventExtension and
                // returns its serialized bytes.
                return messagingClientEventExtension.toByteArray();

        }
    }

    @Override
    public String extract(Object type) {
        switch (kind) {
            case 4:
                return FirebaseCommonRegistrar.b((Context) type);
            case 5:
                return FirebaseCommonRegistrar.c((Context) type);
            case 6:
                return FirebaseCommonRegistrar.d((Context) type);
            default:
                // Kind 7, and any other value outside 4 to 6, passes the Context to
                // FirebaseCommonRegistrar.a.
                return FirebaseCommonRegistrar.a((Context) type);
        }
    }

    @Override
    public Object then(Task task) {
        // The same delegation runs for every kind.
        return FcmBroadcastProcessor.b(task);
    }
}
