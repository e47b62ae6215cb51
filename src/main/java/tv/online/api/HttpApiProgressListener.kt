/*
 * Callback receiving cumulative download progress and an end-of-stream flag.
 */
package tv.online.api

interface HttpApiProgressListener {
    fun update(bytesRead: Long, contentLength: Long, done: Boolean)
}
