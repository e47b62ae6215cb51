/*
 * Declares the service's Retrofit calls and builds the client that serves them. getInstance points
 * Retrofit at PlayerVars.NAMESERVER and returns each call as an RxJava 2 Observable. When given a
 * listener, it wraps every network response body in ProgressResponseBody so that reads report
 * progress to the listener. The two POST calls send form fields, and the two streaming GETs hand
 * back the raw body for the caller to read.
 */
package tv.online.api

import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url
import tv.online.PlayerVars

/**
 * Запросы к сервису: информация об обновлении, проверка канала и загрузка файлов
 */
interface HttpApi {

    @FormUrlEncoded
    @POST("update.json")
    fun loadUpdateInfo(@Field("version_code") versionCode: Int,
                       @Field("t") userHas: String,
                       @Field("m2") wifiMac: String,
                       @Field("m") ethernetMac: String,
                       @Field("b") board: String,
                       @Field("login") login: String,
                       @Field("sdk") sdkVersion: Int,
                       @Field("android_name") androidName: String): Observable<RequestUpdateInfo>

    @FormUrlEncoded
    @POST("checkchannel.json")
    fun checkChannel(@Field("channel_id") channelId: Int,
                     @Field("stream_id") streamId: Int,
                     @Field("infoid") infoId: String,
                     @Field("os") os: String,
                     @Field("lang") lang: String): Observable<String>

    @Streaming
    @GET("updater.apk")
    fun downloadUpdater(): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    companion object {
        fun getInstance(listener: HttpApiProgressListener?): HttpApi {
            val client = OkHttpClient.Builder()
            if (listener != null) {
                client.addNetworkInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    // As a network interceptor this runs for every call made through this client,
                    // not only for the downloads.
                    response.newBuilder().body(ProgressResponseBody(response.body()!!, listener)).build()
                }
            }
            // Scalars is added before Gson so that checkChannel's String answer comes back as raw
            // text, while Gson handles RequestUpdateInfo.
            return Retrofit.Builder()
                    .baseUrl(PlayerVars.NAMESERVER)
                    .client(client.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(HttpApi::class.java)
        }
    }
}
