/*
 * Declares the actions the update ViewModel asks its host screen to perform.
 */
package tv.updater.ui.apkupdate

interface UpdateManager {
    fun closeApp()
    fun updateAPK(path: String)
    fun checkWritePermission()
    fun showSetting()
}
