/*
 * Wraps a native data-fetching thread behind guarded Java calls and passes its events on to a
 * listener. The static block tries once to load the native library. Each instance must then call
 * createDataThread before any control call, because every guarded method checks both the library
 * flag and the per-instance isInit flag and otherwise only logs an error or returns a fallback
 * value. The usual order is createDataThread, then optional setTypeOfDataGetting and setParam,
 * then runThread, then loadDataFromUrl and the playback controls, ending with
 * stopThreadAndDestroy. needRest, buffDone and changeStatus forward to whichever listener is
 * registered.
 */
package tv.elvelio;

import android.content.Context;
import android.util.Log;

public class VideoDataThread {

    /**
     * Values passed to setTypeOfDataGetting; the typeOfDataGetting field starts at 0, which equals
     * PUT_DATA_IN_BUFFER.
     */
    public static final int PUT_DATA_IN_BUFFER = 0;
    public static final int PUT_DATA_IN_HTTP_SERVER = 1;

    public static final int FIRST_DATA = 4;

    public static final int STOP_STATE = 0;
    public static final int PLAYING_STATE = 1;
    public static final int PAUSE_STATE = 2;
    public static final int SOURCE_LOST_STATE = 3;

    /**
     * Holds the link error message when loading fails, so callers can read why the guarded methods
     * refuse to work.
     */
    public static String LIBERROR = "";
    private static boolean isLibLoaded = false;

    static  {
        try{
            // A link failure is caught rather than thrown, so the class still loads and every
            // guarded method falls back to an error log or a fallback return value.
            System.loadLibrary("video_thread_lib");
            isLibLoaded = true;
        }
        catch (UnsatisfiedLinkError e) {
            LIBERROR = e.getMessage();
            isLibLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * Per-instance gate: createDataThread sets it and stopThreadAndDestroy clears it; every
     * guarded method checks it together with isLibLoaded.
     */
    private boolean isInit = false;
    private String TAG = "VideoDataThread";
    private VideoGetterEventListener listener;
    /**
     * Java-side copy of the last type sent to the native side; it changes only when the guard
     * passes.
     */
    private int typeOfDataGetting = 0;

    public void createDataThread(Context context){
        if(isLibLoaded){
            // isInit is set only after nCreate returns, so if nCreate throws, the flag stays
            // false.
            nCreate(context);
            isInit = true;
        }
        else
            Log.e(TAG, "Error: Can`t create data thread! Library is not loaded");
    }

    // если не вызывать это метод, то по умолчанию будет PUT_DATA_IN_BUFFER
    public void setTypeOfDataGetting(int type, int housePort){
        if(isLibLoaded && isInit) {
            nSetTypeOfDataGetting(type, housePort);
            // Stored after the native call, so getTypeOfDataGetting reports what was actually
            // sent.
            typeOfDataGetting = type;
        }
        else
            Log.e(TAG, "Error: Can`t setTypeOfDataGetting! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public int getTypeOfDataGetting(){
        return typeOfDataGetting;
    }

    // Параметры для http/ossmp сервера, которые нужно установить до запуска потока
    public void setParam(String key, String value){
        if(isLibLoaded && isInit) {
            nSetParam(key, value);
        }
        else
            Log.e(TAG, "Error: Can`t setParam! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public int getHttpPort(){
        if(isLibLoaded && isInit)
            return nGetHttpPort();
        // 0 means the library is not loaded or the thread was not created.
        return 0;
    }

    public void runThread(){
        if(isLibLoaded && isInit) {
            nRunThread();
        }
        else
            Log.e(TAG, "Error: Can`t runThread! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void stopThreadAndDestroy(){
        if(isLibLoaded && isInit) {
            nStopThreadAndDestroy();
            // After this, every guarded call only logs an error until createDataThread is called
            // again.
            isInit = false;
        }
        else
            Log.e(TAG, "Error: Can`t stopThreadAndDestroy! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void loadDataFromUrl(String url){
        if(isLibLoaded && isInit)
            nLoadDataFromUrl(url);
        else
            Log.e(TAG, "Error: Can`t loadDataFromUrl! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void stop(){
        if(isLibLoaded && isInit)
            nStop();
        else
            Log.e(TAG, "Error: Can`t stop! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void pause(){
        if(isLibLoaded && isInit)
            nPause();
        else
            Log.e(TAG, "Error: Can`t pause! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void unpause(){
        if(isLibLoaded && isInit)
            nUnpause();
        else
            Log.e(TAG, "Error: Can`t unpause! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public void clearBuffer() {
        if(isLibLoaded && isInit)
            nClearBuffer();
        else
            Log.e(TAG, "Error: Can`t clearBuffer! isLibLoaded = "+isLibLoaded+" isInit"+isInit);
    }

    public long getNativeObject(){
        if(isLibLoaded && isInit)
            return nGetNativeObject();
        // Returns the native handle as a long, or 0 when the guard fails;
        // OpenMaxPlayer.setDataGetter takes a long of this kind.
        return 0;
    }

    // listener
    public void needRest() {

        // Each of these three callbacks does nothing while no listener is set; setEventListener
        // can replace or clear the listener at any time.
        if(listener != null)
            listener.needRest();
    }

    public void buffDone() {
        if(listener != null)
            listener.buffDone();
    }

    public void changeStatus(int status) {
        if(listener != null)
            listener.changeStatus(status);
    }

    // получить текущий статус
    public int getStatus(){
        if(isLibLoaded && isInit)
            return nGetStatus();
        // -1 tells callers the guard failed, which keeps it apart from the non-negative state
        // codes declared above.
        return -1;
    }

    public void setEventListener(VideoGetterEventListener listener){
        this.listener = listener;
    }

    public interface VideoGetterEventListener{
        public void needRest();
        public void buffDone();
        public void changeStatus(int state);
    }

    private native void nCreate(Object context);
    private native void nSetTypeOfDataGetting(int data, int housePort);
    private native void nSetParam(String param, String param1);
    private native int nGetHttpPort();
    private native void nRunThread();
    private native void nStopThreadAndDestroy();
    private native void nLoadDataFromUrl(String url);
    private native void nStop();
    private native void nPause();
    private native void nUnpause();
    private native void nClearBuffer();
    private native long nGetNativeObject();
    private native int nGetStatus();
}
