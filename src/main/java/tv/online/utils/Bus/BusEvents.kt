/*
 * Event types posted on RxBus; OnClickChannel carries the clicked Channel.
 */
package tv.online.utils.Bus

import tv.online.playlist.Channel

object BusEvents {
    object ConnectionError
    object ConnectionSuccess
    object ConnectionStatusChanged
    data class OnClickChannel(val channel: Channel)
}
