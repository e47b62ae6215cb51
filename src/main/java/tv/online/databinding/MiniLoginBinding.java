/*
 * Declares the typed view holder for the mini_login layout: twelve non-null view references, the
 * bound LoginViewModel, and static factories that inflate or bind that layout. Callers get
 * instances through inflate or bind, which go through ViewDataBinding with R.layout.mini_login.
 * MiniLoginBindingImpl supplies setVm and the logic that pushes model values into these views.
 */
package tv.online.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.online.R;
import tv.online.login.ui.login.LoginViewModel;

/**
 * Abstract, so the binding behaviour lives in a subclass such as MiniLoginBindingImpl.
 */
public abstract class MiniLoginBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout fields;

  @NonNull
  public final RelativeLayout form;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout lin1;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final Button loginFormOk;

  @NonNull
  public final TextView phoneInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView userInfoStatus;

  @NonNull
  public final EditText userLoginField;

  @NonNull
  public final EditText userPasswordField;

  /**
   * Holds the model last given to setVm. getVm and the subclass's listeners read it, and it is
   * null until set.
   */
  @Bindable
  protected LoginViewModel mVm;

  protected MiniLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fields, RelativeLayout form, ImageView imageView, LinearLayout lin1,
      FrameLayout loader, Button loginFormOk, TextView phoneInfo, ProgressBar progressBar,
      TextView textView2, TextView userInfoStatus, EditText userLoginField,
      EditText userPasswordField) {
    // _localFieldCount tells the base class how many observables can be registered. The view
    // arguments arrive in field order and are stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.fields = fields;
    this.form = form;
    this.imageView = imageView;
    this.lin1 = lin1;
    this.loader = loader;
    this.loginFormOk = loginFormOk;
    this.phoneInfo = phoneInfo;
    this.progressBar = progressBar;
    this.textView2 = textView2;
    this.userInfoStatus = userInfoStatus;
    this.userLoginField = userLoginField;
    this.userPasswordField = userPasswordField;
  }

  /**
   * MiniLoginBindingImpl stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setVm(@Nullable LoginViewModel vm);

  @Nullable
  public LoginViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static MiniLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. With attachToRoot false, the inflated view is not
    // added to root but takes its layout params from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static MiniLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MiniLoginBinding>inflateInternal(inflater, R.layout.mini_login, root, attachToRoot, component);
  }

  @NonNull
  public static MiniLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static MiniLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MiniLoginBinding>inflateInternal(inflater, R.layout.mini_login, null, false, component);
  }

  public static MiniLoginBinding bind(@NonNull View view) {
    // Binds an already inflated view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static MiniLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id and casts the result to this type.
    return (MiniLoginBinding)bind(component, view, R.layout.mini_login);
  }
}
