/*
 * Runs one of many small deferred actions, chosen by the integer taskId, against an untyped target
 * and argument that each branch casts to the types it expects. A caller builds the object with a
 * target, an argument and a code, then hands it to whatever calls run(). The chosen branch passes
 * its result on to a callback, a view, a future, a flow or a repository. If the target or argument
 * has the wrong type for the chosen code, the cast fails with a ClassCastException at run time.
 * Any code outside 0 to 20 falls through to the conversation-repository branch.
 */
package app.background.tasks

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.camera.core.impl.DeferrableSurface
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$1`
import androidx.room.TransactionExecutor
import androidx.work.ListenableWorker
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.ConstraintTrackingWorkerKt

import com.soltavia.csg4.CommonStrings
import com.soltavia.csg4.modules.base.CsgActivity
import com.soltavia.csg4.modules.conversations.CsgConversationsFragment
import com.soltavia.csg4.modules.conversations.CsgConversationsParameters
import com.soltavia.csg4.services.connection.ConnectionStatus
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.PrivateKey
import com.soltavia.csg4.storage.PrivateStorage
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.ListenableFuture
import com.prireto.sc3.R
import com.prireto.sc3.activities.BaseActivity
import com.prireto.sc3.conversations.MessageReceiver
import com.prireto.sc3.fragments.AddContactFragment
import com.prireto.sc3.storage.dao.DbContact
import com.prireto.sc3.storage.dao.DbConversation
import com.prireto.sc3.storage.repository.ContactRepositoryImpl
import com.prireto.sc3.storage.repository.ConversationRepositoryImpl
import com.prireto.sc3.utils.ViewUtils
import com.prireto.sc3.webservices.contact.ContactQueryResponseDto
import com.prireto.sc3.webservices.messaging.structs.IncomingMessageDtoArray

import org.koin.java.KoinJavaComponent

/**
 * Runs one of several deferred tasks, selected by [taskId], on [target] with [argument].
 */
class MultiTaskRunnable(val target: Any?, val argument: Any?, val taskId: Int) : Runnable {
    /**
     * Swaps the order of the inputs: the violation becomes the target and code 3 is fixed, so
     * run() throws that violation. Branch 3 never reads the string argument.
     */
    constructor(
        argument: String,
        violation: Violation
    ) : this(violation, argument, 3)

    /**
     * No branch catches its own cast failures. Only branch 0 catches anything, and it rethrows;
     * branch 6 only adds a finally.
     */
    override fun run() {
        // The else branch catches every value not listed, including negatives and numbers above
        // 20.
        when (taskId) {
            0 -> {
                // A bare cast on a val smart-casts target, so the later uses in this branch need
                // no further cast.
                target as DeferrableSurface
                // If any of these four calls throws, the exception is wrapped in an
                // IllegalArgumentException whose message shows the surface and two of its fields,
                // with the original kept as the cause.
                try {
                    target.e.get()
                    DeferrableSurface.l.decrementAndGet()
                    DeferrableSurface.k.get()
                    target.toString()
                } catch (e: Exception) {
                    target.toString()

                    // The exception is built and thrown while the lock on target.a is held, so the
                    // two fields are read under that lock; the lock is released as the exception
                    // leaves the block.
                    synchronized(target.a) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                target,
                                target.c,
                                target.b
                            ),
                            e
                        )
                    }
                }
            }

            1 -> {
                val callback = target as ResourcesCompat.FontCallback
                val typeface = argument as Typeface

                // The typeface goes to the callback on whichever thread runs this Runnable.
                callback.onFontRetrieved(typeface)
            }

            2 -> {
                target as FragmentStrictMode.Policy
                argument as Violation

                // Passes the violation on unchanged; this branch neither throws nor logs it.
                target.b.a(argument)
            }

            3 -> {
                // Violation must be a Throwable to be thrown here, so running this branch always
                // ends in an exception.
                throw target as Violation
            }

            4 -> {
                // The initializer is only cast; the profile write uses just the context.
                var profileInstallerInitializer = target as ProfileInstallerInitializer
                var context = argument as Context

                ProfileInstaller.writeProfile(context)
            }

            5 -> {
                var multiInstanceInvalidationClient = target as MultiInstanceInvalidationClient
                var tables = argument as Array<String>

                val invalidationTracker = multiInstanceInvalidationClient.b
                // A separate array is passed to the observers, so none of them shares the caller's
                // array; the strings themselves are not copied.
                val tablesCopy = tables.copyOf()
                // The loop runs while holding the lock of the collection it walks, so other code
                // that locks the same object cannot change it mid-loop.
                synchronized(invalidationTracker.k) {
                    for (entry in invalidationTracker.k) {
                        val observer = entry.key
                        val wrapper = entry.value
                        // the client's own observer is skipped
                        if (observer !is `MultiInstanceInvalidationClient$1`) {
                            wrapper.b(tablesCopy)
                        }
                    }
                }
            }

            6 -> {
                var runnable = target as Runnable
                var executor = argument as TransactionExecutor

                try {
                    // The finally makes executor.a() run even when the runnable throws, and the
                    // exception still propagates afterwards.
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            7 -> {
                var worker = target as WorkerWrapper
                var forceInterruptForStopFuture = argument as ListenableFuture<*>

                // The argument future is cancelled only when worker.G is already cancelled;
                // otherwise this branch does nothing. cancel(true) allows a running task to be
                // interrupted.
                if (worker.G.isCancelled) {
                    forceInterruptForStopFuture.cancel(true)
                }
            }

            8 -> {
                target as List<ConstraintListener<Any?>>
                argument as ConstraintTracker<*>

                // Every listener gets the same argument.e value, in list order.
                for (listener in target)
                    listener.a(argument.e)
            }

            9 -> {
                target as WorkForegroundRunnable
                argument as SettableFuture<Any?>

                // If target.d was cancelled, the cancel is passed on to the argument future;
                // otherwise that future gets the value of target.n.a().
                if (!target.d.isCancelled) {
                    argument.l(
                        target.n.a()
                    )
                } else {
                    argument.cancel(true)
                }
            }

            10 -> {
                target as ConstraintTrackingWorker
                argument as ListenableFuture<ListenableWorker.Result>

                // The flag test and the completion of target.x happen under one lock, so no other
                // holder of target.q can change target.w in between.
                synchronized(target.q) {
                    if (target.w) {
                        val taskCompletionSource = target.x
                        ConstraintTrackingWorkerKt.b(
                            taskCompletionSource
                        )
                    } else {
                        target.x.l(
                            argument
                        )
                    }
                }
            }

            11 -> {
                target as CsgActivity<*>
                argument as ConnectionStatus

                // The subtitle changes only after registration is complete.
                if (target.globalStorage.value.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)) {
                    var statusText = target.commonStrings.value.getStatusText(argument)
                    target.getToolbar().subtitle = statusText
                }
            }

            12 -> {
                target as CsgConversationsFragment
                argument as CsgConversationsParameters

                (target.findCachedViewById(R.id.empty_layout) as TextView).visibility =
                    if (argument.isEmpty) View.VISIBLE else View.INVISIBLE
                (target.findCachedViewById(R.id.csg_conversations) as RecyclerView).visibility =
                    if (argument.isEmpty) View.INVISIBLE else View.VISIBLE
            }

            13 -> {
                target as ContactService
                argument as DbContact

                // The contact is sent under its uid, converted by the service before dispatch.
                target.contactDispatcher.dispatch(
                    argument.uid,
                    target.toCsgContact(argument)
                )
            }

            14 -> {
                target as JobInfoSchedulerService
                argument as JobParameters
                // Passing false tells JobScheduler that the job is done and should not be
                // rescheduled.
                target.jobFinished(argument, false)
            }

            15 -> {
                target as BaseActivity
                argument as ConnectionStatus
                // findToolbar() may return null, and then this branch does nothing.
                val toolbar = target.findToolbar()

                // The status text is only looked up when findToolbar() returns a toolbar.
                if (toolbar != null) {
                    // The status text is fetched from Koin before the lock is taken, so the
                    // synchronized block holds only the check and the write.
                    var statusText = KoinJavaComponent.get<CommonStrings>(CommonStrings::class.java).getStatusText(argument)
                    val controller = target.getToolbarController()
                    // Locking the controller keeps the registration check and the subtitle write
                    // together against other code that locks the same controller.
                    synchronized(controller) {
                        if (controller.globalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)) {
                            controller.actionBar.subtitle = statusText
                        }
                    }
                }
            }

            16 -> {
                target as MessageReceiver
                argument as IncomingMessageDtoArray
                // The static handler receives the receiver instance explicitly, together with the
                // whole batch.
                MessageReceiver.handleMessages(target, argument)
            }

            17 -> {
                target as MessageReceiver
                argument as DbConversation

                // Only the conversation id reaches the listener, not the conversation object.
                target.conversationListener.onConversationUpdated(
                    argument.id
                )
            }

            18 -> {
                target as AddContactFragment
                argument as Int

                // The inputs are enabled again before the message shows; the Int is passed as the
                // message, like the R.string ids used in the helper below.
                target.enableInputs()
                ViewUtils.showMessage(target.view, argument)
            }

            19 -> {
                // Both target and argument are read and cast inside the helper.
                handleContactQueryResult()
            }

            20 -> {
                target as ContactRepositoryImpl
                // The argument is emitted as is, whatever its type; only the target is cast.
                target.contactChanges.tryEmit(argument)
            }

            else -> {
                // The else branch handles every unlisted code, so an unexpected taskId casts its
                // target to ConversationRepositoryImpl.
                target as ConversationRepositoryImpl
                target.conversationChanges.tryEmit(argument)
            }
        }
    }

    /**
     * The inputs come back first. A null result reports failure, and an empty map does nothing
     * more. Each entry is handled separately, so several
     * entries can show several messages or open several contacts.
     */
    private fun handleContactQueryResult() {
        var fragment: AddContactFragment = target as AddContactFragment
        // The cast is to a nullable map, so a null argument reaches the failure branch instead of
        // throwing.
        val result: Map<String, ContactQueryResponseDto>? = argument as Map<String, ContactQueryResponseDto>?

        fragment.enableInputs()

        if (result != null) {
            for (entry in result.entries) {
                // Each entry is handled while holding the fragment's lock, so its checks and
                // contact creation run as one step against other code that locks the fragment.
                synchronized(fragment) {
                    val remoteAlias = entry.key
                    val contactQueryResponseDto = entry.value
                    val contactId = contactQueryResponseDto.uid
                    val storage: PrivateStorage = KoinJavaComponent.get(PrivateStorage::class.java)

                    // here we check if the remote alias is the same as the one we've queried for
                    if (remoteAlias != fragment.emailAddress) {
                        // The submit button is enabled again, so the user can correct the alias
                        // and retry.
                        fragment.submitButton.isEnabled = true
                        ViewUtils.showMessage(fragment.view, R.string.invalid_contact)
                    }
                    // here we check so that we do not query ourselves
                    else if (contactId != null && storage.getString(PrivateKey.USER_UID) == contactId) {
                        fragment.submitButton.isEnabled = true
                        ViewUtils.showMessage(fragment.view, R.string.cannot_add_self)
                    } else if (contactQueryResponseDto.status == 0) {
                        fragment.handleQueryError(contactQueryResponseDto)
                    }
                    // we should check if the contact already exists
                    else if (fragment.contactRepository.getContactByUid(contactId) == null) {
                        // For an unknown uid, a contact with the typed alias is reused only when it
                        // holds the queried uid; else the queried contact is created.
                        var contact = fragment.contactRepository.findByAlias(fragment.alias)
                        if (contact == null || contact.uid != contactId)
                            contact = fragment.contactRepository.createContact(
                                contactId,
                                fragment.alias,
                                null
                            )
                        // The keyboard is hidden only on this new-contact path; when the contact
                        // already exists, it is opened with the keyboard left as is.
                        ViewUtils.hideKeyboard(
                            fragment.activity,
                            fragment.inputMethodManager,
                            fragment.view
                        )
                        fragment.openContact(contact.id)
                    } else {
                        // The contact is looked up by uid a second time to get its id for opening.
                        fragment.openContact(fragment.contactRepository.getContactByUid(contactId).id)
                    }
                }
            }
        } else {
            // A null map counts as a failed request. The button is enabled again and a generic
            // failure message is shown.
            fragment.submitButton.isEnabled = true
            ViewUtils.showMessage(fragment.view, R.string.request_failed)
        }
    }
}
