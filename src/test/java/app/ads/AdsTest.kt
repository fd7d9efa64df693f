/*
 * A Robolectric test of the screens when every ad request returns no ad. It counts the requests
 * logged under the Ads tag, and checks that the job list, the format grid, the success page and
 * the exit through the interstitial all work without an ad.
 */
package app.ads

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.adapter.CommandAdapter
import app.commands.ChooseCommandFragment
import app.createjob.JobMakerViewModel
import app.createjob.ConfigurationFragment
import app.createjob.CreateJobSuccessFragment
import app.jobdata.Job
import app.jobdata.JobData
import app.jobs.JobManagerFragment
import com.hk.synovel.media.R
import com.hk.synovel.media.until
import com.hk.synovel.media.ui.MainActivity
import com.hk.synovel.media.ui.jobmaker.JobMakerActivity
import com.hk.synovel.media.view.RecyclerViewContainer
import deviceinfo.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val manager get() = AppContainer.INSTANCE.jobManager.value

    /**
     * Counts the Ads log lines that contain "(kind,", for example "(native," for the job list.
     */
    private fun requests(kind: String) = ShadowLog.getLogsForTag("Ads").count { it.msg.contains("($kind,") }

    /**
     * Loads the jobs once, then inserts on a separate thread and joins it, so the rows exist
     * before the caller goes on.
     */
    private fun insertJobs(count: Int) {
        manager.loadJobs(0).blockingGet()
        thread {
            repeat(count) { manager.repository.insert(Job(0, "Job", 0, null, JobData(listOf("/in.mp3"), "/out.wav", "wav", "", emptyMap()))) }
        }.join()
    }

    @Test
    fun everyAdRequestGetsNoAdAndTheScreensShowWithoutOne() {
        // The job list asks for one page of ads, gets none and shows the jobs alone.
        insertJobs(2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val jobs = main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as JobManagerFragment
        // Two jobs show as three list items, and a single native request has been logged.
        until { jobs.adapter.currentList.size == 3 && requests("native") == 1 }
        assertFalse(jobs.isLoadingAds)
        assertFalse(jobs.adapter.currentList.any { it is CommandAdapter.NativeAdItem })
        // Several passes of until, each with a condition that already holds, give a late request a
        // chance to show up before the count is checked again.
        repeat(5) { until { true } }
        assertEquals(1, requests("native"))
        // Seven jobs make a second page: one more request.
        insertJobs(5)
        // Takes the same path as a pull to refresh.
        RecyclerViewContainer.handleClick(jobs.requireView().findViewById(R.id.recyclerViewContainer))
        until { jobs.adapter.currentList.size == 8 && requests("native") == 2 }

        // The format grid and the success page show without an ad.
        val maker = Robolectric.buildActivity(JobMakerActivity::class.java).setup().get()
        // Uses the app's factory so the test gets the activity's own wizard ViewModel.
        val wizard = ViewModelProviders.of(maker, AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
        fun page(): Fragment = (maker.supportFragmentManager.findFragmentById(R.id.configurationContainer) as ConfigurationFragment)
            .childFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // Step 2 is the format grid, and step 5 is the success page.
        wizard.setStep(2)
        until { page() is ChooseCommandFragment }
        assertEquals(1, requests("banner"))
        assertEquals(0, page().requireView().findViewById<ViewGroup>(R.id.adView).childCount)
        wizard.setStep(5)
        until { page() is CreateJobSuccessFragment }
        val success = page() as CreateJobSuccessFragment
        assertEquals(View.GONE, success.requireView().findViewById<View>(R.id.adTemplateView).visibility)

        // Leaving through the interstitial: no ad shows, so the main screen opens at once.
        success.requireView().findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(1, requests("interstitial"))
        assertEquals(MainActivity::class.java.name, shadowOf(maker).nextStartedActivity.component!!.className)
        assertTrue(maker.isFinishing)
    }
}
