/*
 * Holds the login form state as observable fields for data binding and sends the login request.
 * checkPassword requires both fields to be non-empty, clears any error, and posts the credentials
 * with device identifiers through Ion. On 200 the callback stores the returned hash and the login
 * in settings and navigates; on 401 it shows the response body as the error; on any other status
 * it shows a string resource. setSettings and setNavigation must be called before a request
 * completes, because the success path uses both.
 */
package tv.online.login.ui.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.Locale;

import tv.online.OceanApp;
import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.login.LUNavigation;
import tv.online.utils.SystemInfo;

public class LoginViewModel extends ViewModel {

    public ObservableField<String> login;
    public ObservableField<String> pass;
    public ObservableField<String> error;
    public ObservableBoolean isLoading;
    public ObservableBoolean isError;

    private LUNavigation navigation;
    private OkeanSettings settings;


    public LoginViewModel() {
        login = new ObservableField<>("");
        pass = new ObservableField<>("");
        error = new ObservableField<>("");
        isLoading = new ObservableBoolean(false);
        isError = new ObservableBoolean(false);

    }

    /**
     * Called from the layout binding with the clicked view, whose context is used for the Android
     * ID lookup and the request.
     */
    public void checkPassword(View view) {

        // Both fields start as empty strings in the constructor, so validation stops here until
        // the user types something.
        if (login.get().isEmpty()) {
            setError("Login is empty");
            return;
        }
        if (pass.get().isEmpty()) {
            setError("Password is empty");
            return;
        }
        setError("");

        loadUserToken(view.getContext(), "http://login-service.example/login");
    }

    public void setNavigation(LUNavigation navigation) {
        this.navigation = navigation;
    }


    private void loadUserToken(Context context, String url) {
        // The Android ID is sent as the aid body parameter.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        isLoading.set(true);
        Ion.with(context)
                .load("POST", url)
                .noCache()
                .setBodyParameter("os", "android")
                .setBodyParameter("lang", Locale.getDefault().getLanguage())
                .setBodyParameter("login", login.get())
                .setBodyParameter("password", pass.get())
                .setBodyParameter("m", SystemInfo.getEthernetMac())
                .setBodyParameter("m2", SystemInfo.getWiFiMac())

                .setBodyParameter("b", SystemInfo.getBoardInfo())
                .setBodyParameter("aid", androidId)
                .setBodyParameter("android_name", Build.VERSION.RELEASE)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Cleared before any branch, so the loading state ends on every outcome.
                        isLoading.set(false);
                        if (e == null) {

                            // Only 200 and 401 are handled separately; any other status, for
                            // example 500, shows unknown_error.
                            switch (result.getHeaders().code()) {
                                case 200:
                                    // The response body becomes the user hash that MainActivity
                                    // checks with isHaveUserHash on later launches.
                                    settings.setUserHash(result.getResult());
                                    settings.setUserLogin(login.get());
                                    navigation.toMainPage();
                                    break;
                                case 401:
                                    setError(result.getResult());
                                    break;

                                default:
                                    setError(R.string.unknown_error);
                                    break;
                            }

                        } else {
                            // Any exception from the request is shown as an internet connection
                            // error.
                            setError(R.string.error_internet_connection);

                        }
                    }
                });
    }


    /**
     * Resolves the resource through the application instance, so no view context is needed.
     */
    public void setError(int message) {
        setError(OceanApp.instance.getString(message));
    }

    public void setError(String message) {
        // An empty message clears and hides the error, and any other message shows it; for
        // example, setError("") after validation passes hides an earlier "Login is empty".
        if (message.isEmpty()) {
            error.set(message);
            isError.set(false);
        } else {
            error.set(message);
            isError.set(true);
        }
    }

    public void setSettings(OkeanSettings settings) {
        this.settings = settings;
    }
}
