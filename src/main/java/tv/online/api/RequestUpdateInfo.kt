/*
 * Update server reply: a relative download path and the latest version code.
 */
package tv.online.api

data class RequestUpdateInfo(
    val download_url: String,
    val version_code: Int
)
