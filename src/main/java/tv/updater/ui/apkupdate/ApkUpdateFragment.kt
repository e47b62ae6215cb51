/*
 * Downloads and installs an update APK. The URL and save path from the fragment arguments go to
 * ApkUpdateViewModel, which holds the download state, and the activity name is kept for
 * relaunching. The fragment is the view model's UpdateManager only between onStart and onStop. On
 * first start it downloads at once if write storage permission is held, or asks the view model to
 * explain why it is needed. updateAPK runs from onStart when isDownloaded is set, or through
 * UpdateManager. It tries a shell install, or else opens the system installer, and then finishes
 * the activity.
 */
package tv.updater.ui.apkupdate

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import java.io.File
import java.io.IOException
import tv.updater.R
import tv.updater.databinding.ApkUpdateFragmentBinding

class ApkUpdateFragment : Fragment(), UpdateManager {

    private lateinit var viewModel: ApkUpdateViewModel

    private lateinit var binding: ApkUpdateFragmentBinding

    companion object {

        /**
         * This lives in the companion, so every instance shares it and the value from the last
         * onCreate wins. updateAPK reads it to build the relaunch component name.
         */
        private var startActivity = ""

        val PERMISSION_REQUEST_CODE = 1

        @JvmStatic
        val ARG_DOWNLOAD_URL = "download_url"
        @JvmStatic
        var ARG_FILE_PATH = "file_path"
        @JvmStatic
        var ARG_START_ACTIVITY = "start_activity"


        fun newInstance(
            downloadUrl: String,
            filePath: String,
            startActivity: String
        ) = ApkUpdateFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DOWNLOAD_URL, downloadUrl)
                putString(ARG_FILE_PATH, filePath)
                putString(ARG_START_ACTIVITY, startActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity = arguments?.getString(ARG_START_ACTIVITY) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater,
            R.layout.apk_update_fragment, container, false);
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model outlives configuration changes, so isFirstStart and isDownloaded carry
        // over when the fragment is recreated.
        viewModel = ViewModelProviders.of(this)[ApkUpdateViewModel::class.java]

        viewModel.downloadurl = arguments?.getString(ARG_DOWNLOAD_URL) ?: ""
        viewModel.savePath = arguments?.getString(ARG_FILE_PATH) ?: ""
        viewModel.loadUpdateText = getString(R.string.update_title_loading)

        binding.vm = viewModel


    }

    override fun onStart() {
        super.onStart()

        Log.e("update_fragment", "onStart")
        // updateManager is non-null only while the fragment is started; onStop clears it.
        viewModel.updateManager = this

        // If the download finished while the fragment was stopped, the install starts on the next
        // onStart.
        if (viewModel.isDownloaded) {
            updateAPK(viewModel.savePath)
        }

        // This flag lets the download or permission explanation run once per view model.
        // showInfoAfterDisableWritePermission sets it back to true, so the next onStart repeats
        // this branch.
        if (viewModel.isFirstStart) {
            viewModel.isFirstStart = false

            if (isWritePermissionGranted()) {
                viewModel.downloadApk()

            } else {
                showExplainForWritePermission()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        viewModel.updateManager = null

    }

    fun loadApkFile() {
        viewModel.downloadApk()
    }

    fun showExplainForWritePermission() {

        viewModel.showExplainForWritePermission(
            getString(R.string.update_title_need_update),
            getString(R.string.update_information_before_start_download_update)
        )
    }

    fun showInfoAfterDisableWritePermission() {

        // Resetting the flag makes the next onStart check the permission again, for example after
        // the user returns from settings.
        viewModel.isFirstStart = true

        viewModel.showErrorUserDisablePermission(
            getString(R.string.update_title_need_update),
            getString(R.string.update_error_write_permition_disable)
        )
    }


    private fun isWritePermissionGranted(): Boolean =
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun checkPermission(permission: String): Boolean = ContextCompat
        .checkSelfPermission(
            activity!!, permission
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * The request is made on the activity, so the result with code 1 goes to the activity's
     * onRequestPermissionsResult, not to this fragment.
     */
    private fun requestPermission() =
        ActivityCompat.requestPermissions(
            activity!!, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
            PERMISSION_REQUEST_CODE
        )

    /**
     * This is UpdateManager's entry point: it downloads if the permission is held, and otherwise
     * shows the system permission prompt.
     */
    override fun checkWritePermission() {

        if (isWritePermissionGranted()) {
            Log.e("update_fragment", "downloadApk")
            viewModel.downloadApk()
        } else {
            requestPermission()
        }

    }

    override fun updateAPK(path: String) {

        Log.e("update_fragment", "updateAPK " + activity?.packageName)
        val packageName = activity!!.packageName
        // A silent shell install is tried only when INSTALL_PACKAGES is granted and SDK is below
        // Lollipop; every other case falls through to manualUpdate.
        if (checkPermission(Manifest.permission.INSTALL_PACKAGES)) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // silent install, then relaunch the app; values are passed as shell arguments
                    val command =
                        "pm install -r \"\$1\" && am start -n \"\$2\""

                    // Example: package tv.app with startActivity "MainActivity" gives the
                    // component "tv.app/tv.app.MainActivity".
                    Runtime.getRuntime().exec(
                        arrayOf("sh", "-c", command, "sh", path, "$packageName/$packageName.$startActivity")
                    )

                } catch (e: IOException) {
                    e.printStackTrace()
                    // Only a failure to start the shell reaches this fallback; the exit status of
                    // pm or am is never read.
                    manualUpdate(path)
                }
            } else {

                manualUpdate(path)
            }

        } else {
            manualUpdate(path)
        }


        // The activity is finished on every path, right after the install was started or handed to
        // the installer.
        activity?.finish()

    }

    fun manualUpdate(path: String) {
        val update = File(path)

        // Below N a plain file URI is passed to the installer. From N on a file URI shared with
        // another app throws, so a FileProvider content URI is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            val uri = Uri.fromFile(update)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        } else {

            Log.e("update", "manualUpdate " + activity!!.packageName + ".provider")
            // The authority is the package name plus ".provider", and it must match a provider
            // declared for this file's location.
            var downloadedApk = FileProvider.getUriForFile(
                activity!!,
                activity!!.packageName + ".provider",
                update
            )
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, which this
            // app owns.
            val promptInstall = Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setData(downloadedApk)
            startActivity(promptInstall)

        }
    }

    fun stopDownload() {
        viewModel.stopDownloadApk()
    }

    override fun closeApp() {
        // The download is stopped before the activity is finished.
        viewModel.stopDownloadApk()
        activity?.finish()
    }

    override fun showSetting() {

        // This opens this app's details page in system settings, where a denied permission can be
        // granted by hand.
        val i = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        i.data = Uri.fromParts("package", activity?.getPackageName(), null)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)

    }


}
