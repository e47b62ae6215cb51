/*
 * Application class that stores itself in a static instance during onCreate and sets up ACRA crash
 * reporting in attachBaseContext, which runs before onCreate.
 */
package tv.online;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.config.ConfigurationBuilder;

public class  OceanApp  extends Application{

    public static OceanApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Reports carry the last 1000 logcat lines with timestamps; setup errors are caught, so
        // startup goes on without reporting.
        try{
            ACRA.init(this, new ConfigurationBuilder(this)
                    .setLogcatArguments("-t", "1000",  "-v", "time")
                    .setFormUri("http://tv-service.example/crash")
                    .build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
