/*
 * Hosts the APK update screen: startUpdate passes a download URL and an activity name as extras,
 * and onCreate turns them, plus a cache file path named after the package, into an
 * ApkUpdateFragment. The activity keeps that fragment and forwards the storage permission result
 * and the back press to it, so the fragment must be attached before either arrives.
 */
package tv.updater

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import java.io.File
import tv.updater.ui.apkupdate.ApkUpdateFragment

class ApkUpdateActivity :AppCompatActivity(){

    var updateFragment:ApkUpdateFragment?=null


    companion object {

        @JvmStatic fun startUpdate(context: Context, downloadUrl:String, activityName:String){
            context.startActivity(Intent(context,ApkUpdateActivity::class.java).apply {
                putExtra(ApkUpdateFragment.ARG_DOWNLOAD_URL,downloadUrl)
                putExtra(ApkUpdateFragment.ARG_START_ACTIVITY,activityName)
            })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apk_update_activity)


        // After recreation the fragment manager restores the fragment under the "update_fragment"
        // tag, so it is looked up before a new one is built.
        if(updateFragment==null){
            updateFragment = supportFragmentManager.findFragmentByTag("update_fragment") as ApkUpdateFragment?
        }

        // Missing extras become empty strings, so newInstance never receives null.
        if(updateFragment==null){
            updateFragment = ApkUpdateFragment.newInstance(
                intent?.extras?.getString(ApkUpdateFragment.ARG_DOWNLOAD_URL)?:"",
                getSaveFilePath("$packageName.apk"),
                intent?.extras?.getString(ApkUpdateFragment.ARG_START_ACTIVITY)?:"")
        }

        if(savedInstanceState==null) {
            Log.e("updata"," a $supportFragmentManager $updateFragment")
            // The fragment is added only on first creation, because on restore it is already in
            // the container; commitNow attaches it before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.container, updateFragment!!, "update_fragment").commitNow()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        if(requestCode== ApkUpdateFragment.PERMISSION_REQUEST_CODE){

            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateFragment?.loadApkFile()
            } else {
                // If no rationale is due after a denial, further requests may show no dialog, so
                // the fragment gets a different message.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    updateFragment?.showExplainForWritePermission()
                } else {
                    updateFragment?.showInfoAfterDisableWritePermission()
                }
            }
        }
    }

    // Prefers the app-specific external cache, then the internal cache
    internal fun getSaveFilePath(fileName:String):String{

        var rootDir:File? = externalCacheDir

        if(rootDir==null || rootDir.canWrite().not()){
            rootDir = cacheDir
        }

        val file = File(rootDir,fileName)

        return file.absolutePath
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The download is stopped after the default back handling has finished this activity.
        updateFragment?.stopDownload()
    }
}
