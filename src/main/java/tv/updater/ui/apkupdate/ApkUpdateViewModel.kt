/*
 * Holds the state of an APK update screen as LiveData that the view observes: a title, a status
 * text, a progress value and five visibility flags for the progress bar and the restart, continue,
 * settings and exit buttons. Each state method rewrites the title, the status text and all
 * visibility flags together, so the screen always shows one fixed combination. Closing the app,
 * opening settings, checking the write permission and installing the file go through the attached
 * UpdateManager, and are skipped while it is null. downloadApk starts the download through
 * FileDownloader and keeps its Job so that it can be cancelled.
 */
package tv.updater.ui.apkupdate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import tv.updater.FileDownloader

class ApkUpdateViewModel : ViewModel() {

    /**
     * Null when no screen is attached; calls through it are then skipped, and a finished download
     * is only recorded in isDownloaded.
     */
    var updateManager: UpdateManager? = null
    var downloadurl: String = ""
    var savePath: String = ""
    var downloader: FileDownloader = FileDownloader()

    fun exitFromApp(){
        updateManager?.closeApp()
    }

    fun continueUpdate(){
        // The manager is asked to check the write permission first. The view then enters the
        // loading state, with progress back at 0 and every button hidden; restartUpdate does
        // exactly the same.
        updateManager?.checkWritePermission()
        titleText.value = loadUpdateText
        statusText.value = ""
        progress.value  = 0
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
    }

    fun restartUpdate(){
        updateManager?.checkWritePermission()
        titleText.value = loadUpdateText
        statusText.value = ""
        progress.value  = 0
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
    }

    fun showSettings(){
        updateManager?.showSetting()
    }

    /**
     * Explanation state: the progress bar is hidden, and only continue and exit are offered.
     */
    fun showExplainForWritePermission(title : String, text : String){
        titleText.value = title
        statusText.value = text
        isShowProgress.value = false
        isShowRestartButton.value = false
        isShowContinueButton.value = true
        isShowSettingButton.value = false
        isShowExitButton.value = true
    }

    /**
     * Refused-permission state: only settings and exit are offered.
     */
    fun showErrorUserDisablePermission(title : String, text : String){
        titleText.value = title
        statusText.value = text
        isShowProgress.value = false
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = true
        isShowExitButton.value = true
    }

    /**
     * Failure state, also used by the download error callback: restart and exit are shown.
     */
    fun showError(title : String, text : String){
        titleText.value = title
        statusText.value = text
        isShowProgress.value = false
        isShowRestartButton.value = true
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = true
    }

    fun downloadApk() {
        titleText.value = loadUpdateText
        statusText.value = ""
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
        // The three lambdas are, in order, the completion, error and progress callbacks. The error
        // text is shown under a fixed title, and each percentage goes straight into progress.
        downloadJob = downloader.startDownloadFile(downloadurl, savePath,
            {
                run {
                    // a screen that is stopped installs it when it starts again
                    updateManager?.updateAPK(savePath) ?: run { isDownloaded = true }
                }
            },
            { error ->
                run {
                    showError("Error update", error)
                }
            },
            { percentage ->
                run {
                    progress.value = percentage
                }
            }
        )
    }

    fun stopDownloadApk(){
        // A null Job is skipped by the safe call, so this does nothing before any download has
        // started.
        downloadJob?.cancel()
    }

    override fun onCleared() {
        // Stops the download when the ViewModel is cleared, so the download does not run past the
        // ViewModel's lifetime.
        downloadJob?.cancel()
    }

    /**
     * Assigned by each downloadApk call.
     */
    private var downloadJob: Job? = null
    //статический текст не изменяющийся во время работы
    var loadUpdateText: String = ""
    //Заголовок
    val titleText: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = ""
    }
    //Основной текст статуса
    val statusText: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = ""
    }
    val progress: MutableLiveData<Int> = MutableLiveData<Int>().apply {
        value = 0
    }
    val isShowProgress: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = true
    }
    val isShowContinueButton: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isShowRestartButton: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isShowSettingButton: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isShowExitButton: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }
    var isFirstStart: Boolean = true
    /**
     * Set only when a download completes while updateManager is null; nothing in this class resets
     * it.
     */
    var isDownloaded: Boolean = false
}
