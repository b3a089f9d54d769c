package com.prireto.sc3.activities

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.background.tasks.MultiTaskRunnable
import com.prireto.sc3.R
import com.prireto.sc3.fragments.BaseFragment
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.storage.GlobalStorage
import org.koin.java.KoinJavaComponent

/**
 * Shows one [BaseFragment] under a toolbar that is its action bar, titled and set up by it; while shown,
 * the connection's status is its subtitle.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun createFragment(): BaseFragment

    private val controller by lazy { ToolbarController(supportActionBar!!) }

    /** The toolbar; null before the layout is set. */
    fun findToolbar(): Toolbar? = findViewById(R.id.csg_basic_toolbar)

    fun getToolbarController() = controller

    /** Sets what the toolbar, the activity's action bar, shows. */
    class ToolbarController(val actionBar: ActionBar) {
        val globalStorage = GlobalStorage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        setSupportActionBar(requireViewById(R.id.csg_basic_toolbar))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, createFragment().apply {
                arguments = intent.extras
            }).commitNow()
        }
        KoinJavaComponent.get(ConnectionService::class.java).addConnectionStatusCallback(this) {
            runOnUiThread(MultiTaskRunnable(this, it, 15))
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as BaseFragment
        requireViewById<Toolbar>(R.id.csg_basic_toolbar).apply {
            title = fragment.getToolbarTitle()
            if (fragment.shouldShowBackButton()) setNavigationIcon(R.drawable.ic_arrow_back)
            fragment.setupToolbar(this)
        }
    }
}
