/*
 * Ties a lazily made presenter to the activity's lifecycle. In onCreate the presenter's parameters
 * go to configure, and later activity results and destruction are forwarded to it.
 * ConnectionService's status callbacks are run on the UI thread.
 */
package com.soltavia.csg4.modules.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.background.tasks.MultiTaskRunnable
import com.soltavia.csg4.CommonStrings
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.storage.GlobalStorage
import org.koin.java.KoinJavaComponent

/**
 * A screen: it creates its presenter, sets its layout and toolbar, then hands the presenter's
 * parameters to [configure]. While shown, the connection's status is the toolbar's subtitle.
 */
abstract class CsgActivity<P : CsgParameters> : AppCompatActivity() {

    open val presenter: CsgPresenter<P> by lazy { createPresenter() }

    val globalStorage: Lazy<GlobalStorage> = lazyOf(GlobalStorage)

    val commonStrings: Lazy<CommonStrings> = lazy { KoinJavaComponent.get(CommonStrings::class.java) }

    abstract fun createPresenter(): CsgPresenter<P>

    abstract fun getLayoutResId(): Int

    abstract fun getToolbar(): Toolbar

    abstract fun setupToolbar()

    abstract fun configure(params: P)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setupToolbar()
        // This is the first read of presenter, so createPresenter runs here unless a subclass used
        // it earlier. setContentView and setupToolbar have already run by this point.
        configure(presenter.parameters)
        KoinJavaComponent.get(ConnectionService::class.java).addConnectionStatusCallback(this) {
            runOnUiThread(MultiTaskRunnable(this, it, 11))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent becomes an empty one, so the presenter never receives null.
        presenter.onActivityResult(requestCode, resultCode, data ?: Intent())
    }

    override fun onDestroy() {
        // The presenter is told before the activity runs its own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }
}
