/*
 * Checks for a newer app version and chooses how to install it. onStart attaches a listener to
 * UpdateChecker and starts the check. When a new version URL arrives, the URL goes to the separate
 * updater app if that app is installed. Otherwise, on API 22 and above with install permission,
 * the updater APK is downloaded through Repository, saved to the external cache, installed with
 * the pm shell command, and then launched. Any failure falls back to the view's standard update.
 * The LiveData fields carry status, error, loader and progress to the UI. onStop ends the check
 * and disposes the subscriptions created since onStart.
 */
package tv.online.update

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody
import timber.log.Timber
import tv.online.OceanApp
import tv.online.R
import tv.online.api.HttpApiProgressListener
import tv.online.api.Repository

class UpdateViewModel : ViewModel(), HttpApiProgressListener {

    /**
     * The view is nullable, and every call on it uses a safe call, so results that arrive while it
     * is detached are silently dropped.
     */
    var view: UpdateView? = null

    val errorMessage = MutableLiveData<String>("")
    val statusMessage = MutableLiveData<String>("")
    val showLoader = MutableLiveData<Boolean>(false)
    val showProgress = MutableLiveData<Boolean>(false)
    val progress = MutableLiveData<Int>(0)

    private val repo = Repository()
    val checker = UpdateChecker()
    /**
     * Recreated in onStart because a disposed CompositeDisposable immediately disposes anything
     * added to it later.
     */
    private var disposable = CompositeDisposable()
    /**
     * Set by onNewVersion and reused by every later updater launch and fallback, so it must be set
     * before loadUpdater or saveFile runs.
     */
    var fileUrl = ""
    var updaterPackageName = "tv.updater"

    fun onStart(){
        disposable = CompositeDisposable()
        statusMessage.value = OceanApp.instance.getString(R.string.check_)
        errorMessage.value = ""
        checker.listener = object : UpdateChecker.Events {
            override fun onNewVersion(url: String) {
                fileUrl = url
                Timber.e("туц гзвфеу ;${hasUpdaterApp()}  permission ${hasInstallPermission()}")
                // Order of preference: the installed updater app, then downloading and installing
                // the updater, then the view's standard update.
                if(hasUpdaterApp()){
                    view?.startUpdater(fileUrl)
                } else if(Build.VERSION.SDK_INT >= 22 && hasInstallPermission()){
                    loadUpdater()
                } else {
                    view?.startStandartUpdate(fileUrl)
                }
            }

            override fun onStartUpdate(flag: Boolean) {
                showLoader.value = flag
            }

            override fun onError(message: String) {
                showError(message)
            }

            override fun onLatestVersion() {
                view?.onLatestVersion()
            }
        }
        checker.start()
    }

    /**
     * Reuses the listener and disposable set up by onStart, so onStart must have run first.
     */
    fun restart(){
        statusMessage.value = OceanApp.instance.getString(R.string.check_)
        errorMessage.value = ""
        checker.loadUpdateInfo(true)
    }

    fun onStop(){
        checker.stop()
        disposable.dispose()
    }

    private fun loadUpdater(){
        Timber.e("start load updater")
        progress.value = 0
        showProgress.value = true
        errorMessage.value = ""
        statusMessage.value = OceanApp.instance.getString(R.string.download_update_title)
        // Passes this as the progress listener so that update() receives byte counts; on download
        // error the progress bar is hidden and the standard update is used instead.
        disposable.add(
        repo.downloadUpdater(this).subscribe({
                saveFile(it)
                showProgress.value = false
            },{
                showProgress.value = false
                view?.startStandartUpdate(fileUrl)
            }))
    }

    private fun showError(message: String)
    {
        statusMessage.value = OceanApp.instance.getString(R.string.download_update_error)
        showProgress.value = false
        errorMessage.value = message
    }

    private fun saveFile(response: ResponseBody){
        Timber.e("save updater")
        errorMessage.value = ""
        showLoader.value = true
        // Writing and installing run on the computation scheduler, and results are observed on the
        // main thread because setting LiveData.value requires it.
        disposable.add(Observable.fromCallable {
            val externalCacheDir = OceanApp.instance.externalCacheDir
            val file = File(externalCacheDir, "updater.apk")
            file.outputStream().use { fileOut ->
                response.use { it.byteStream().copyTo(fileOut) }
            }
            // The file is deleted after install whatever pm returned, since installFileFromCmd
            // only logs failures.
            installFileFromCmd(file.toString())
            return@fromCallable file.delete()
        }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoader.value = false
                    // Checks again for the updater app, so a failed install ends in the standard
                    // update.
                    if(hasUpdaterApp()) {
                        view?.startUpdater(fileUrl)
                    } else {
                        view?.startStandartUpdate(fileUrl)
                    }
                    Timber.e("save file success")
                },{
                    it.printStackTrace()
                    showLoader.value = false
                    view?.startStandartUpdate(fileUrl)
                }))
    }

    // Installs the downloaded APK through the package manager shell command
    private fun installFileFromCmd(fileUrl : String){
        val process = ProcessBuilder()
        // For pm install, -r replaces an existing install, -d allows a version downgrade and -i
        // records tv.online as the installer.
        val command = listOf("pm", "install", "-d", "-r", "-i", "tv.online", fileUrl)
        process.command(command)
        val exec = process.start()

        val input = exec.inputStream.bufferedReader().readText()
        val error = exec.errorStream.bufferedReader().readText()
        // A non-zero exit code is only logged and not reported to the caller.
        val exitCode = exec.waitFor()

        if(exitCode != 0){
            Timber.tag("updater").w(input)
            Timber.tag("updater").w(error)
        }
    }

    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
        // Uses postValue so it can be called off the main thread; for example, 512 of 2048 bytes
        // gives 25, and a length of 0 or -1 gives 0.
        progress.postValue(if (contentLength > 0) ((bytesRead.toFloat() / contentLength.toFloat()) * 100).toInt() else 0)
    }

    fun hasUpdaterApp() : Boolean {
        return try {
            // Only NameNotFoundException is caught and counted as missing; any other exception
            // propagates.
            OceanApp.instance.packageManager.getPackageInfo(updaterPackageName, 0)
            Timber.e("hasUpdaterApp true")
            true
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e("hasUpdaterApp false")
            false
        }
    }

    private fun hasInstallPermission() : Boolean
    {
        return ContextCompat.checkSelfPermission(OceanApp.instance,android.Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED
    }
}
