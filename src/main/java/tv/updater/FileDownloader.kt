/*
 * Downloads a URL to a file off the main thread and reports back through callbacks on the main
 * thread. startDownloadFile launches a coroutine in uiScope, runs loadFile on the IO dispatcher,
 * then calls success or error depending on whether the returned text is empty. loadFile copies the
 * body in 4096-byte chunks and switches to Main after each chunk to report progress.
 */
package tv.updater

import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDownloader {
    val uiScope = CoroutineScope(Dispatchers.Main)

    fun startDownloadFile(url: String,
                          savePath: String,
                          success: () -> Unit,
                          error: (errorText: String) -> Unit,
                          progress: (percent: Int) -> Unit) : Job {
        return uiScope.launch {
            val errorText = withContext(Dispatchers.IO) {
                loadFile(url, savePath, progress)
            }
            if (errorText.isEmpty()) success() else error(errorText)
        }
    }

    // Returns an empty string on success, otherwise the error text.
    private suspend fun loadFile(
        urlString: String,
        savePath: String,
        progress: (percent: Int) -> Unit
    ): String {
        try {
            with(URL(urlString)) {
                (openConnection() as HttpURLConnection).apply {
                    // Any status other than 200 ends the download with an error naming the code,
                    // before any file is created.
                    if (responseCode != 200) {
                        disconnect()
                        return "No file to download. Server replied HTTP code: $responseCode"
                    }
                    val fileSize = contentLength
                    val input = inputStream
                    // If the file cannot be opened, the stream and connection are released and the
                    // IOException is rethrown, so the outer handler reports it with the
                    // server-connection prefix.
                    val output = try { FileOutputStream(savePath) } catch (e: IOException) { input.close(); disconnect(); throw e }

                    val data = ByteArray(4096)
                    var total = 0
                    var count: Int
                    try {
                        while (input.read(data).also { count = it } != -1) {
                            output.write(data, 0, count)
                            total += count
                            withContext(Dispatchers.Main) {
                                // contentLength is -1 when the size is unknown, so progress stays
                                // at 0; for example, 2048 of 8192 bytes gives 25.
                                progress(if (fileSize > 0) (total.toFloat()/fileSize*100).toInt() else 0)
                            }
                        }
                    }
                    catch (e: Exception) {
                        // A read or write failure returns only the exception message, and the
                        // finally block still closes both streams and the connection.
                        return e.localizedMessage
                    }
                    finally {
                        output.close()
                        input.close()
                        disconnect()
                    }

                    return ""
                }
            }
        }
        catch (e: IOException) {
            return "Error connect to server. ${e.localizedMessage}"
        }
        catch (e: Exception) {
            return e.localizedMessage
        }
    }
}
