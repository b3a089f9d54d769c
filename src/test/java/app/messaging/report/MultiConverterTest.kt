/*
 * Checks the converters and extractors gathered in MultiConverter. They are a mapper from
 * WorkManager's stored rows to WorkInfo lists, two serializers to bytes, and extractors of
 * platform facts and of a task's result. Robolectric provides the application whose package data
 * the extractors read.
 */
package app.messaging.report

import android.content.pm.PackageManager
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MultiConverterTest {

    @Test
    fun workInfoPojosMapToWorkInfos() {
        val ids = listOf(UUID.randomUUID(), UUID.randomUUID())
        // Each row's string id comes back as its WorkInfo's UUID, in the same order.
        val infos = MultiConverter.workInfoListMapper.apply(ids.map { WorkSpec.WorkInfoPojo(it.toString()) }) as List<*>
        assertEquals(ids, infos.map { (it as WorkInfo).id })
        assertEquals(emptyList<Any>(), MultiConverter.workInfoListMapper.apply(emptyList<Any>()))
        // An empty list maps to an empty list, and null maps to null.
        assertNull(MultiConverter.workInfoListMapper.apply(null))
    }

    @Test
    fun reportAndMessagingEventToBytes() {
        // A report becomes its JSON bytes, and a messaging event becomes the bytes of the string
        // it was built with.
        assertEquals("""{"sdkVersion":"18.6.0"}""", String(MultiConverter.reportToBytes.apply(CrashlyticsReport("18.6.0")) as ByteArray))
        assertEquals("m1", String(MultiConverter.messageToBytes.apply(MessagingClientEventExtension("m1")) as ByteArray))
    }

    @Test
    fun platformInfoAndTaskResultExtractors() {
        val context = RuntimeEnvironment.getApplication()
        // Records an installer for this app so that the installer extractor has a value to return.
        context.packageManager.setInstallerPackageName(context.packageName, "com.android.vending")
        // Target and minimum SDK come back as strings, and a device without the watch feature has
        // an empty kind.
        assertEquals(listOf("34", "23", "", "com.android.vending"),
            listOf(MultiConverter.targetSdkExtractor, MultiConverter.minSdkExtractor, MultiConverter.deviceKindExtractor,
                MultiConverter.installerExtractor).map { it.extract(context) })
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_WATCH, true)
        assertEquals("watch", MultiConverter.deviceKindExtractor.extract(context))

        // A bare Task subclass gives -1.
        assertEquals(-1, MultiConverter.taskResultExtractor.then(object : Task<Any>() {}))
    }
}
