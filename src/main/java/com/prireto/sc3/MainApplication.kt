/*
 * Builds one Koin container of the app's services, then registers that container's
 * ApplicationEventHandler for every activity's lifecycle and, for a user whose registration is
 * already complete, starts the components through ApplicationController. The companion gives code
 * with no Context of its own either the application or the front activity. The second of these
 * reads the same handler singleton that the lifecycle callbacks were registered with. onTerminate
 * tears the container down again.
 */
package com.prireto.sc3

import android.app.Application
import android.content.Context
import com.prireto.sc3.call.GsmCallService
import com.prireto.sc3.contacts.ContactsAgent
import com.prireto.sc3.conversations.ConversationsAgent
import com.prireto.sc3.headset.HeadsetReceiver
import com.prireto.sc3.groups.GroupManager
import com.prireto.sc3.modules.group_profile.service.GroupService
import com.prireto.sc3.profile.UserCryptoDetails
import com.prireto.sc3.storage.StorageAgent
import com.prireto.sc3.webservices.messaging.MessageSyncManager
import com.ralsalix.vphone.Connection
import com.soltavia.csg4.CrashReporting
import com.soltavia.csg4.CommonStrings
import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.NavigationIntents
import com.soltavia.csg4.api.UrlProvider
import com.soltavia.csg4.services.app_details.ApplicationDetails
import com.soltavia.csg4.services.application.ApplicationEventHandler
import com.soltavia.csg4.services.application.KeepApplicationAliveService
import com.soltavia.csg4.services.applock.PinLock
import com.soltavia.csg4.services.archiver.Archiver
import com.soltavia.csg4.services.attachment.AttachmentService
import com.soltavia.csg4.services.attachment.FileCleaner
import com.soltavia.csg4.services.attachment.FileOperations
import com.soltavia.csg4.services.call.CallActivityStarter
import com.soltavia.csg4.services.call.CallHelper
import com.soltavia.csg4.services.call.CallService
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.connection.NetworkService
import com.soltavia.csg4.services.contact.ContactService
import com.soltavia.csg4.services.contact.PbxContactService
import com.soltavia.csg4.services.conversation.ConversationService
import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.services.message.MessageService
import com.soltavia.csg4.services.messaging.MessagingService
import com.soltavia.csg4.services.messaging.send.request.SendRequestFactory
import com.soltavia.csg4.services.notification.NotificationService
import com.soltavia.csg4.services.permission.PermissionsService
import com.soltavia.csg4.services.private_storage.PrivateStorageService
import com.soltavia.csg4.services.purchase.PurchaseService
import com.soltavia.csg4.services.push.PushTokenRepository
import com.soltavia.csg4.services.support.SupportContactRepository
import com.soltavia.csg4.services.system_details.SystemDetails
import com.soltavia.csg4.services.user_api.UserApi
import com.soltavia.csg4.services.user_details.UserDetails
import com.soltavia.csg4.storage.GlobalKey
import com.soltavia.csg4.storage.GlobalStorage
import com.soltavia.csg4.storage.PrivateStorage
import com.soltavia.csg4.utils.ApplicationController
import com.soltavia.csg4.vphone.TlsCipherSelector
import com.soltavia.csg4.vphone.VPhoneService
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

/**
 * The application: starts Koin with the classes the screens inject, has each activity checked by
 * the event handler, and starts the components of a registered user.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts, so getContext already works for anything the module builds.
        // Calling getContext before onCreate would throw, because the lateinit field is still
        // unset.
        instance = this
        // Koin must be running before any koin.get or KoinJavaComponent.get call, including the
        // ones just below. A second startKoin without stopKoin throws, because a global Koin is
        // already started.
        val koin = startKoin { modules(appModule(this@MainApplication)) }.koin
        // The instance registered here is the same single that currentContext reads, so both work
        // on one handler's state.
        registerActivityLifecycleCallbacks(koin.get<ApplicationEventHandler>())
        // The components of a user who registers later are started by the startup screen.
        if (GlobalStorage.getBoolean(GlobalKey.IS_REGISTER_COMPLETE)) {
            koin.get<ApplicationController>().startComponents()
        }
    }

    override fun onTerminate() {
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this stopKoin is not a dependable cleanup there.
        stopKoin()
        super.onTerminate()
    }

    companion object {
        private lateinit var instance: MainApplication

        /** The application, as the Context of code that is handed none. */
        @JvmStatic
        fun getContext(): Context = instance

        /** The activity in front, as the Context of a dialog; null when none is. */
        @JvmStatic
        fun currentContext(): Context? = KoinJavaComponent.get(ApplicationEventHandler::class.java).currentActivity
    }

    /**
     * Each single is one instance per container, made when it is first requested. Each get()
     * resolves a constructor argument by its parameter type. This is the only module handed to
     * startKoin, so every type asked for must be declared here, or Koin throws when it resolves
     * it.
     */
    private fun appModule(application: Application) = module {
        // Binds the application as Context, so a get() for a Context parameter receives the
        // application and never an activity.
        single<Context> { application }
        single { SystemDetails(get()) }
        single { ApplicationDetails(get()) }
        single { UserDetails(get(), get()) }
        single { PrivateStorage(get()) }
        single { FileOperations(get()) }
        single { PrivateStorageService(get()) }
        single { CsgDispatchers() }
        single { NavigationIntents() }
        single { SupportContactRepository(get()) }
        single { PinLock(get()) }
        single { PermissionsService(get()) }
        single { Connection() }
        single { TlsCipherSelector(get()) }
        single { ConnectionService(get(), get(), get()) }
        single { ConversationService() }
        single { MessagingService() }
        single { MessageService() }
        single { CryptoService(get()) }
        single { StorageAgent() }
        single { UserCryptoDetails() }
        single { UserApi() }
        single { ContactService() }
        single { NetworkService(get()) }
        single { GroupService() }
        single { AttachmentService() }
        single { PbxContactService() }
        single { ContactsAgent() }
        single { ConversationsAgent() }
        single { GroupManager() }
        single { SendRequestFactory() }
        single { MessageSyncManager() }
        single { CommonStrings(get()) }
        single { CallService(get()) }
        single { CallActivityStarter(get()) }
        single { NotificationService(get()) }
        single { KeepApplicationAliveService(get()) }
        single { ApplicationController() }
        // GlobalStorage is a Kotlin object, so this registers its one existing instance rather
        // than making a new one.
        single { GlobalStorage }
        single { FileCleaner(get()) }
        single { ApplicationEventHandler() }
        single { Archiver() }
        single { CallHelper() }
        single { GsmCallService() }
        single { HeadsetReceiver(get()) }
        single { VPhoneService() }
        single { PurchaseService() }
        single { PushTokenRepository() }
        single { CrashReporting(get()) }
        // Made for each request, with the API URL of the account signed in then.
        factory { UrlProvider(GlobalStorage.getString(GlobalKey.API_URL).orEmpty()) }
    }
}
