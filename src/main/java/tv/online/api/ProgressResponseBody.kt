/*
 * Wraps an HTTP response body so that reading it reports progress to an optional listener. Type
 * and length pass straight through to the wrapped body. source() lazily wraps the body's stream in
 * a counting forwarding source, and each read through it updates a running total.
 */
package tv.online.api

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

internal class ProgressResponseBody(private val responseBody: ResponseBody, private val progressListener: HttpApiProgressListener?) : ResponseBody() {
    /**
     * Cached so every caller shares one counting stream.
     */
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()))
        }
        return bufferedSource!!
    }

    private fun source(delegate: Source): Source {
        return object : ForwardingSource(delegate) {
            var totalBytesRead = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // End of stream returns -1, which must not shrink the total; for example, 500 then
                // -1 stays at 500.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                // Called on every read, including the final one where done is true; the length may
                // be -1 when unknown.
                progressListener?.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }
}
