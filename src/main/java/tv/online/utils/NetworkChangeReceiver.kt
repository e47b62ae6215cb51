/*
 * Turns every connectivity broadcast into a ConnectionStatusChanged bus event, ignoring the
 * intent, so subscribers query the state themselves.
 */
package tv.online.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.online.utils.Bus.BusEvents
import tv.online.utils.Bus.RxBus

class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        RxBus.publish(BusEvents.ConnectionStatusChanged)
    }
}
