/*
 * Checks for a newer app version at once and then every two hours, reporting to a listener. An
 * immediate check offers the update right away, while periodic checks only remember it until
 * tryToUpdate() is called. All subscriptions live in one CompositeDisposable that stop() disposes
 * and start() replaces.
 */
package tv.online.update

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.online.api.Repository
import tv.online.api.RequestUpdateInfo

class UpdateChecker {

    var listener: Events? = null

    private val repo = Repository()
    private var disposable = CompositeDisposable()

    private var hasUpdate: Boolean = false
    private var apkUrl: String = ""

    fun start() {
        // A disposed composite rejects later additions, so restarting after stop() needs a fresh
        // one.
        disposable = CompositeDisposable()
        loadUpdateInfo(true)

        // interval first emits after two hours, so the startup check above is needed separately.
        disposable.add(Observable.interval(2, TimeUnit.HOURS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        loadUpdateInfo(false)
                    }
                })
        )
    }

    fun stop() {
        disposable.dispose()
    }

    fun tryToUpdate() {
        if (hasUpdate) {
            // Cleared first so a pending update is offered only once.
            hasUpdate = false

            listener?.onNewVersion(apkUrl)
        }
    }

    fun loadUpdateInfo(now: Boolean) {
        // Signals busy; both the success and error paths reset it with false.
        listener?.onStartUpdate(true)

        disposable.add(repo.loadUpdateInfo().subscribe(object : Consumer<RequestUpdateInfo> {
            override fun accept(info: RequestUpdateInfo) {
                listener?.onStartUpdate(false)

                checkUpdate(info.version_code, "https://updates.example" + info.download_url, now)
            }
        }, object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                e.printStackTrace()
                listener?.onStartUpdate(false)
                listener?.onError(e.localizedMessage)
            }
        }))
    }

    private fun checkUpdate(activeVersion: Int, url: String, now: Boolean) {
        // 76 is this build's version code
        if (activeVersion > 76) {

            if (now) {
                listener?.onNewVersion(url)
            } else {
                hasUpdate = true
                apkUrl = url
            }

        } else {
            // Reached for any server version code up to and including 76.
            listener?.onLatestVersion()
        }
    }





    interface Events {
        /**
         * The default body lets implementers ignore busy-state updates.
         */
        fun onStartUpdate(flag: Boolean) {}
        fun onNewVersion(fileUrl: String)
        fun onLatestVersion()
        fun onError(message: String)
    }
}
