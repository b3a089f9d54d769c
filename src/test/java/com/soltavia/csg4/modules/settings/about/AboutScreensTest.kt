/*
 * Robolectric tests that drive the About settings screens. They check that the About list launches
 * each sub-screen, that Advanced Information shows the app, device and engine versions, and that
 * the privacy and terms screens show their texts. Each test first marks registration complete.
 * Activities are built through `open`, and the toolbar's back arrow is pressed through
 * `pressBackArrow`, so the finish that follows comes from a real click.
 */
package com.soltavia.csg4.modules.settings.about

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.prireto.sc3.R
import com.ralsalix.vphone.coreVersion
import com.ralsalix.vphone.vphoneVersion
import com.soltavia.csg4.modules.settings.about.advanced_information.AdvancedInformationActivity
import com.soltavia.csg4.modules.settings.about.privacy_policy.PrivacyPolicyActivity
import com.soltavia.csg4.modules.settings.about.terms_and_conditions.TermsAndConditionsActivity
import com.soltavia.csg4.modules.settings.about.third_party_license_information.ThirdPartyLicenseInformationActivity
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AboutScreensTest {

    /** The screens outside registration are a registered user's. */
    @Before
    fun register() = GlobalStorage.putBoolean(GlobalKey.IS_REGISTER_COMPLETE, true)

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs anything those callbacks posted, so views read right after hold their final
     * content.
     */
    private fun <A : Activity> open(type: Class<A>): A =
        Robolectric.buildActivity(type).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The navigation button has no id to look up, so it is taken as the first ImageButton child of
     * the toolbar. first() throws if the toolbar has no such child, which fails the test.
     */
    private fun pressBackArrow(toolbar: Toolbar) =
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()

    private fun text(activity: Activity, id: Int) = activity.requireViewById<TextView>(id).text.toString()

    @Test
    fun aboutEntriesOpenTheirScreensAndBackFinishes() {
        val about = open(AboutSettingsActivity::class.java)
        // Maps each entry's view id to the activity class a click on it must start. mapOf keeps
        // insertion order, so the clicks happen top to bottom.
        val targets = mapOf(
            R.id.about_terms_and_conditions to TermsAndConditionsActivity::class.java,
            R.id.about_privacy_policy to PrivacyPolicyActivity::class.java,
            R.id.about_third_party_licenses to ThirdPartyLicenseInformationActivity::class.java,
            R.id.about_advanced_information to AdvancedInformationActivity::class.java)
        for ((entry, target) in targets) {
            about.requireViewById<TextView>(entry).performClick()
            // nextStartedActivity removes and returns the oldest recorded start, so each click's
            // intent is consumed before the next iteration. If a click started nothing, the null
            // result fails the test here.
            assertEquals(target.name, shadowOf(about).nextStartedActivity.component!!.className)
        }
        // Checking that the screen is not finishing first shows that the four launches left it
        // open. The later finishing state therefore comes from the back arrow alone.
        assertTrue(!about.isFinishing)
        pressBackArrow(about.requireViewById(R.id.csg_basic_toolbar))
        assertTrue(about.isFinishing)
    }

    @Test
    fun advancedInformationShowsTheDevicePackageAndEngineVersions() {
        val activity = open(AdvancedInformationActivity::class.java)
        // Expected values come from the package manager's record of the test app rather than fixed
        // strings, so the test follows whatever build runs it.
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        assertEquals(info.versionName, text(activity, R.id.textview_advanced_information_client_version))
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.textview_advanced_information_android_version))
        assertEquals(info.longVersionCode.toString(), text(activity, R.id.textview_advanced_information_application_build))
        assertEquals(coreVersion(), text(activity, R.id.textview_advanced_information_os_version))
        assertEquals(vphoneVersion().toString(), text(activity, R.id.textview_advanced_information_vphone_version))
        // The screen must format lastUpdateTime with the default locale's default date style for
        // this to match.
        assertEquals(DateFormat.getDateInstance().format(Date(info.lastUpdateTime)),
            text(activity, R.id.textview_advanced_information_last_update_date))
        // The title is read from the shared toolbar layout, not from the activity label.
        assertEquals(activity.getString(R.string.advanced_information_title),
            activity.requireViewById<Toolbar>(R.id.csg_basic_toolbar).title)
    }

    @Test
    fun privacyPolicyAndTermsShowTheirTextsUnderTheirTitlesAndBackFinishes() {
        // Each Triple is destructured into the activity class, its title string resource and its
        // body string resource. Both screens then share the same checks, including back finishing
        // the screen.
        for ((type, title, content) in listOf(
            Triple(PrivacyPolicyActivity::class.java, R.string.privacy_policy_title, R.string.privacy_policy_text),
            Triple(TermsAndConditionsActivity::class.java, R.string.terms_and_conditions_title, R.string.terms_and_conditions_text))) {
            val activity = open(type)
            val toolbar = activity.requireViewById<Toolbar>(R.id.csg_basic_toolbar)
            assertEquals(activity.getString(title), toolbar.title)
            assertEquals(activity.getString(content), text(activity, R.id.csg_fragment_plain_text))
            pressBackArrow(toolbar)
            assertTrue(activity.isFinishing)
        }
    }
}
