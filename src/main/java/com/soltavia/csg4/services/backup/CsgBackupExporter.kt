/*
 * Exports an encrypted backup to a public downloads file after the connection service reports it
 * has gone offline. export() disconnects and registers onConnectionStatus. The first OFFLINE
 * report launches one IO coroutine under exportJob. That coroutine creates the file, builds the
 * backup DTO, serializes it with Gson, and hands the JSON to writeBackup to be encrypted with the
 * password held in destructibleData. Status, reason and progress are only published through
 * postValue on backupInformation. Each step checks ensureActive, and failures go through
 * handleError.
 */
package com.soltavia.csg4.services.backup

import com.soltavia.csg4.CsgDispatchers
import com.soltavia.csg4.R
import com.soltavia.csg4.modules.export_backup.steps.export_type.CsgExportBackupType
import com.soltavia.csg4.services.connection.ConnectionService
import com.soltavia.csg4.services.connection.ConnectionStatus
import com.soltavia.csg4.services.crypto.CryptoService
import com.soltavia.csg4.utils.CsgDestructibleData
import com.soltavia.csg4.utils.public_file.CsgPublicFileCreatorFactory
import com.soltavia.csg4.utils.public_file.CsgPublicFileStrategy
import com.google.gson.Gson
import com.prireto.sc3.logging.Logger
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class CsgBackupExporter(
    private val fileName: String,
    private val exportType: CsgExportBackupType,
    private val destructibleData: CsgDestructibleData<String>
) : CoroutineScope, KoinComponent {
    /**
     * Set when the first OFFLINE report starts an export and cleared in the finally block, so
     * repeated OFFLINE reports during a run launch nothing.
     */
    private var exportStarted = false
    /**
     * Parent job of every launched coroutine; cancelling it makes ensureActive throw at the next
     * checkpoint.
     */
    private val exportJob = Job()

    private val dispatchers by inject<CsgDispatchers>()
    /**
     * Relies on exportJob being initialized on the line above, since properties initialize in
     * declaration order.
     */
    override val coroutineContext = dispatchers.IO + exportJob

    val backupInformation = CsgBackupInformation()

    private val cryptoService: CryptoService by inject()
    private val connectionService: ConnectionService by inject()

    /**
     * Only describes the target; nothing exists on disk until createFile runs.
     */
    private var publicFileStrategy: CsgPublicFileStrategy = CsgPublicFileCreatorFactory().create(
        CsgPublicFileStrategy.PublicDirectory.DOWNLOADS,
        fileName,
        "application/csg_backup"
    )

    init {
        // Only a CancellationException cause resets the state to STOPPED with the cancelled reason
        // and zero progress; other causes post nothing here.
        exportJob.invokeOnCompletion {
            if (it is CancellationException) {
                backupInformation.status.postValue(CsgBackupStatus.STOPPED)
                backupInformation.statusReason.postValue(R.string.export_backup_reason_cancelled)
                backupInformation.progress.postValue(0)
                backupInformation.maxProgress.postValue(0)
            }
        }
    }

    // The export only runs once the connection has gone offline.
    private fun onConnectionStatus(status: ConnectionStatus) {
        if (status == ConnectionStatus.OFFLINE && !exportStarted) {
            exportStarted = true
            launch {
                try {
                    backupInformation.status.postValue(CsgBackupStatus.RUNNING)

                    backupInformation.progress.postValue(0)
                    backupInformation.maxProgress.postValue(0)

                    ensureActive()

                    try {
                        publicFileStrategy.createFile()
                    } catch (e: Exception) {
                        when (e) {
                            is CsgPublicFileStrategy.CsgFileAlreadyExistsException -> handleError(
                                R.string.export_backup_reason_file_name_exists,
                                "File name already exists",
                                e,
                                false
                            )
                            is CsgPublicFileStrategy.CsgInvalidFileNameException -> handleError(
                                R.string.export_backup_reason_invalid_file_name,
                                "Invalid file name",
                                e,
                                false
                            )
                            else -> handleError(
                                R.string.export_backup_reason_error_creating_file,
                                "Error creating file",
                                e,
                                true
                            )
                        }

                        // Every catch branch yields null so the elvis ends the coroutine; the
                        // finally block still runs.
                        null
                    } ?: return@launch

                    ensureActive()

                    val backupDTO = try {
                        // Receives backupInformation along with the export type.
                        CsgBackupDTOCreator(backupInformation, exportType).create()

                    } catch (e: Exception) {
                        handleError(
                            R.string.export_backup_reason_error_fetching_data,
                            "Error fetching data from db",
                            e,
                            true
                        )

                        null
                    } ?: return@launch

                    ensureActive()

                    val backupJson = try {
                        backupInformation.statusReason.postValue(R.string.export_backup_status_reason_parsing_data)
                        Gson().toJson(backupDTO)
                    } catch (e: Exception) {
                        handleError(
                            R.string.export_backup_reason_error_encryption_saving_backup,
                            "Error when converting CsgBackupDTO to json",
                            e,
                            true
                        )

                        null
                    } ?: return@launch

                    writeBackup(backupJson, destructibleData)
                } finally {
                    // Runs on every exit, including errors and cancellation, so the password is
                    // always destroyed and a later OFFLINE report cannot relaunch the export.
                    destructibleData.destroy()
                    connectionService.removeConnectionStatusCallback(this@CsgBackupExporter::onConnectionStatus)
                    connectionService.stop()
                    this@CsgBackupExporter.exportStarted = false
                }
            }
        }
    }

    private fun writeBackup(backupJson: String, password: CsgDestructibleData<String>) {
        // Reads the exporter's own context, so a cancelled exportJob stops the export before the
        // stream is opened.
        ensureActive()
        val publicFileOutputStream = try {
            backupInformation.statusReason.postValue(R.string.export_backup_status_reason_saving_backup)
            publicFileStrategy.openOutputStream()
        } catch (e: Exception) {
            handleError(
                R.string.export_backup_reason_error_encryption_saving_backup,
                "Error encrypting/saving backup",
                e,
                true
            )
            return
        }
        try {
            // Closing through use happens before COMPLETED is posted. A stream that is not a
            // FileOutputStream fails the cast and is handled like an encryption error.
            publicFileOutputStream.use {
                backupJson.byteInputStream().use { inputStream ->
                    cryptoService.encrypt(inputStream, it as FileOutputStream, password)
                }
            }

            backupInformation.status.postValue(CsgBackupStatus.COMPLETED)
            backupInformation.statusReason.postValue(R.string.export_backup_status_reason_completed)
        } catch (e: Exception) {
            handleError(
                R.string.export_backup_reason_error_encryption_saving_backup,
                "Error encrypting/saving backup",
                e,
                true
            )
        }
    }

    /**
     * Returns Unit when the context is still active.
     */
    private fun ensureActive() = if (!coroutineContext.isActive) {
        throw CancellationException()
    } else {
    }

    fun export() {
        // Disconnects before registering, so the export waits for the resulting OFFLINE status.
        connectionService.disconnect()
        connectionService.addConnectionStatusCallback(this::onConnectionStatus)
    }

    private fun handleError(
        messageResourceId: Int,
        errorMsg: String,
        exception: Exception,
        deleteFile: Boolean
    ) {
        // On cancellation this throws before anything is logged or posted, and the file is kept.
        // The completion handler then sets the cancelled reason.
        ensureActive()

        Logger.error(
            CsgBackupExporter::class.java,
            errorMsg,
            exception
        )

        // The reason is posted before STOPPED, so observers of status can read the matching
        // reason.
        backupInformation.statusReason.postValue(messageResourceId)
        backupInformation.status.postValue(CsgBackupStatus.STOPPED)

        if (deleteFile) {
            publicFileStrategy.deleteFile()
        }
    }
}
