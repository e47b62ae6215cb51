/*
 * Keeps a coarse connectivity state (down, Wi-Fi or other connected network) in internetStatus.
 * start stores the context, computes the state once, subscribes to RxBus and registers
 * NetworkChangeReceiver, whose broadcasts come back as bus events that trigger a re-check. stop
 * must be called on the same instance after start, because unregistering uses the stored context.
 */
package tv.online.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.online.utils.Bus.BusEvents
import tv.online.utils.Bus.RxBus

class InternetStatusWatcher {

    val TAG = "InternetStatus"
    /**
     * Reports Wi-Fi until start performs the first real check.
     */
    val internetStatus = MutableLiveData<Int>(CONNECTION_WIFI)
    private var busDisposable: Disposable? = null
    private val receiver = NetworkChangeReceiver()
    private var context: Context? = null

    companion object{
        val CONNECTION_DOWN = 0
        var CONNECTION_WIFI = 1
            private set
        var CONNECTION_ETH = 2
            private set
    }

    fun start(ctx: Context){
        context = ctx
        checkIsInternetConnected()
        initBus()
        context?.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stop(){
        context?.unregisterReceiver(receiver)
        context = null
        busDisposable?.dispose()
    }

    private fun checkIsInternetConnected(){
        // A null context or missing service yields a null manager, which is reported as down.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if(cm != null) {
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                // Any connected active network other than Wi-Fi, mobile data included, is reported
                // as CONNECTION_ETH.
                val isWiFi: Boolean? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected
                if (isWiFi != null && isWiFi) {
                    internetStatus.value = CONNECTION_WIFI
                } else {
                    internetStatus.value = CONNECTION_ETH
                }
            } else {
                internetStatus.value = CONNECTION_DOWN
            }
        }
        else {
            internetStatus.value = CONNECTION_DOWN
        }
    }

    private fun initBus(){
        // The handler sets internetStatus.value, so bus events must be delivered on the main
        // thread.
        busDisposable = RxBus.events.subscribe(Consumer {
            when(it) {
                is BusEvents.ConnectionError -> {
                    Log.e(TAG, "ConnectionError !!")
                    internetStatus.value = CONNECTION_DOWN
                }
                is BusEvents.ConnectionSuccess -> {
                    checkIsInternetConnected()
                }
                is BusEvents.ConnectionStatusChanged -> {
                    checkIsInternetConnected()
                }
            }
        })
    }
}
