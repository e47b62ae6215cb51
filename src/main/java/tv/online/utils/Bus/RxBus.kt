/*
 * Process-wide bus: publish feeds one shared PublishSubject and listen filters it by class, so
 * late subscribers miss earlier events.
 */
package tv.online.utils.Bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus{
    val events = PublishSubject.create<Any>()

    fun publish(event: Any) {
        events.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return events.ofType(eventType)
    }
}
