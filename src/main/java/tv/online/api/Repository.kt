/*
 * Builds the app's network calls and runs each through one shared pipeline. Each request method
 * gets an Observable from HttpApi, passing a progress listener for downloads. configure() then
 * moves the work to the IO scheduler, delivers results on the main thread, and publishes
 * connection success or error events on the bus.
 */
package tv.online.api

import android.os.Build
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import okhttp3.ResponseBody
import tv.online.OceanApp
import tv.online.OkeanSettings
import tv.online.PlayerVars
import tv.online.utils.Bus.BusEvents
import tv.online.utils.Bus.RxBus
import tv.online.utils.SystemInfo

class Repository {

    val api: HttpApi = HttpApi.getInstance(null)

    /**
     * Each download asks HttpApi for an instance carrying its own listener rather than using api.
     */
    fun downloadUpdater(progressListener: HttpApiProgressListener): Observable<ResponseBody> =
            HttpApi.getInstance(progressListener).downloadUpdater().configure()

    fun downloadFile(url: String, progressListener: HttpApiProgressListener): Observable<ResponseBody> =
            HttpApi.getInstance(progressListener).downloadFile(url).configure()

    fun loadUpdateInfo(): Observable<RequestUpdateInfo> {
        val app = OceanApp.instance
        val okeanSettings = OkeanSettings(app)

        return api.loadUpdateInfo(
                76, // this build's version code
                okeanSettings.userHash,
                SystemInfo.getWiFiMac(),
                SystemInfo.getEthernetMac(),
                SystemInfo.getBoardInfo(),
                okeanSettings.userLogin,
                SystemInfo.getAndroidSdkVersion(),
                Build.VERSION.RELEASE)
                .configure()
    }



    fun checkChannel(channelId: Int, streamId: Int) = api.checkChannel(
            channelId,
            streamId,
            PlayerVars.BANNER_INFO_ID,
            "android",
            Locale.getDefault().language)
            .configure()



    /**
     * Because observeOn comes before the side effects, both bus publishes run on the main thread.
     */
    private fun <T> Observable<T>.configure() = this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // Only network-level failures count as connection errors; other errors pass on
                // without an event.
                if (it is SocketException || it is SocketTimeoutException || it is UnknownHostException) {
                    RxBus.publish(BusEvents.ConnectionError)
                }
            }
            .doOnNext {
                // Published for every emitted item, not once per request.
                RxBus.publish(BusEvents.ConnectionSuccess)
            }


}
