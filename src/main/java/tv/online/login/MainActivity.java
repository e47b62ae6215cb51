/*
 * Hosts the startup screens: on first creation it shows the update fragment, and the LUNavigation
 * methods then move on to the login fragment or to PlayerActivity. A saved user hash skips login
 * entirely. Otherwise the login fragment is shown, with an error passed in through the launching
 * intent's extras, and a license dialog opens when the user has not agreed. After recreation,
 * fragments are looked up by tag, so the instances the system restored stay in use.
 */
package tv.online.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tv.online.FoullscreenActivity;
import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.dialogs.LicenseDialog;
import tv.online.login.ui.login.LoginFragment;
import tv.online.player.PlayerActivity;
import tv.online.update.UpdateFragment;

public class MainActivity extends FoullscreenActivity implements LUNavigation {
    private LoginFragment loginFragment;
    private UpdateFragment updateFragment;
    private OkeanSettings settings;

    private int restartLogin = 0;
    private String restartMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new OkeanSettings(this);
        setContentView(R.layout.main_activity);
        Intent intent = getIntent();

        // A non-zero restartSettings extra makes showLogin display restartMessage as a login
        // error; a missing extra gives 0.
        restartLogin = intent.getIntExtra("restartSettings", 0);
        restartMessage = intent.getStringExtra("restartMessage");

        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login_fragment");
        Log.e("ss", "loginFragment " + loginFragment);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
        }

        updateFragment = (UpdateFragment) getSupportFragmentManager().findFragmentByTag("update_fragment");
        Log.e("ss", "loginFragment " + updateFragment);
        if (updateFragment == null) {
            updateFragment = UpdateFragment.Companion.newInstance();
        }
        Log.e("ss", "savedInstanceState " + savedInstanceState);
        // Only on a fresh start; after recreation the FragmentManager has already restored
        // whichever fragment was showing.
        if (savedInstanceState == null) {
            showUpdate();
        }
    }

    void showLogin() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, loginFragment, "login_fragment")
                .commitNow();
        if (restartLogin != 0) {
            loginFragment.showError(restartMessage);
        }
    }

    void showUpdate() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, updateFragment, "update_fragment")
                .commitNow();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void exit() {
        // finishAffinity closes this activity together with the activities below it in the same
        // task.
        finishAffinity();
    }


    @Override
    public void toLoginPage() {
        if (settings.isHaveUserHash()) {
            toMainPage();

        } else {
            showLogin();
            if (!settings.isAgreeWithLicense()) {
                LicenseDialog d = new LicenseDialog(this);
                d.show();

            }
        }
    }

    @Override
    public void toMainPage() {
        Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);

        startActivity(intent);
        // finish removes this activity, so pressing back in the player does not return to the
        // startup screens.
        finish();
    }

}
