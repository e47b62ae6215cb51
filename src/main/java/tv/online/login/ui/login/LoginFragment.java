/*
 * Shows the login form and binds it to a LoginViewModel, using a compact layout on one device
 * model and the standard layout elsewhere. After onCreateView exactly one of the two binding
 * fields is set, and every later step branches on miniLoginBinding to use the right one. The view
 * model is created in onActivityCreated and given the settings and the host activity as
 * navigation, so the host must implement LUNavigation and showError works only after that point.
 * The bottom text lists the Ethernet and Wi-Fi MAC addresses, each marked with "!" when that
 * interface is connected.
 */
package tv.online.login.ui.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.databinding.LoginFragmentBinding;
import tv.online.databinding.MiniLoginBinding;
import tv.online.login.LUNavigation;
import tv.online.utils.SystemInfo;

public class LoginFragment extends Fragment {

    private LoginViewModel mViewModel;
    LoginFragmentBinding loginBinding;
    MiniLoginBinding miniLoginBinding;
    private OkeanSettings settings;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new OkeanSettings(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The model name is lowercased and must match exactly; any other model gets the standard
        // layout.
        if (Build.MODEL.toLowerCase().equals("soundpad")) {
            miniLoginBinding = DataBindingUtil.inflate(inflater, R.layout.mini_login, container, false);
            return miniLoginBinding.getRoot();
        }
        loginBinding = DataBindingUtil.inflate(inflater, R.layout.login_fragment, container, false);
        return loginBinding.getRoot();


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String eth = SystemInfo.isEthernetConnected(getContext()) ? "!" : "";
        String wifi = SystemInfo.isWifiConnected(getContext()) ? "!" : "";
        // For example, with Ethernet connected and Wi-Fi not, this reads "<text> (!eth: <mac>,
        // wifi: <mac>)".
        String bottomText = getActivity().getString(R.string.login_bottom_text) + " (" +eth + "eth: " + SystemInfo.getEthernetMac() + ", " + wifi  +"wifi: " + SystemInfo.getWiFiMac() + ")";
        if (miniLoginBinding != null) {
            miniLoginBinding.phoneInfo.setText(bottomText);
            miniLoginBinding.userLoginField.setBackgroundColor(Color.WHITE);
            miniLoginBinding.userPasswordField.setBackgroundColor(Color.WHITE);
        } else {
            loginBinding.phoneInfo.setText(bottomText);
            loginBinding.userLoginField.setBackgroundColor(Color.WHITE);
            loginBinding.userPasswordField.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The provider is scoped to this fragment, so the same LoginViewModel survives
        // configuration changes; settings and navigation are set on it again each time.
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        mViewModel.setSettings(settings);
        mViewModel.setNavigation((LUNavigation) getActivity());
        if (miniLoginBinding != null) {
            miniLoginBinding.setVm(mViewModel);
            // executePendingBindings applies the view model now instead of on the next frame.
            miniLoginBinding.executePendingBindings();
        } else {
            loginBinding.setVm(mViewModel);
            loginBinding.executePendingBindings();
        }
    }

    public void showError(String message) {
        // A null message is skipped because setError(String) calls isEmpty on it.
        if (message != null) {
            mViewModel.setError(message);
        }
    }
}
