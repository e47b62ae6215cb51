/*
 * Abstract binding for the apk_update_fragment layout. It exposes the layout's buttons, texts,
 * progress bar and root as final fields and holds the ApkUpdateViewModel variable. The static
 * inflate methods inflate that layout through ViewDataBinding.inflateInternal, and bind wraps a
 * view that is already inflated. Calls that pass no component use DataBindingUtil's default one.
 * ApkUpdateFragmentBindingImpl supplies setVm and the code that pushes view model values into
 * these views.
 */
package tv.updater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.updater.ui.apkupdate.ApkUpdateViewModel;

public abstract class ApkUpdateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final Button buttonExit;

  @NonNull
  public final Button buttonRestart;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout update;

  /**
   * ApkUpdateFragmentBindingImpl reads this both when it refreshes the views and when a click
   * arrives; in the code shown, only its setVm writes it.
   */
  @Bindable
  protected ApkUpdateViewModel mVm;

  /**
   * _localFieldCount is the number of observed values the base class tracks;
   * ApkUpdateFragmentBindingImpl passes 8, one for each LiveData it watches.
   */
  protected ApkUpdateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonContinue, Button buttonExit, Button buttonRestart, Button buttonSettings,
      LinearLayout linearLayout, ImageView logo, TextView messageText, ProgressBar progressBar,
      TextView titleText, ConstraintLayout update) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContinue = buttonContinue;
    this.buttonExit = buttonExit;
    this.buttonRestart = buttonRestart;
    this.buttonSettings = buttonSettings;
    this.linearLayout = linearLayout;
    this.logo = logo;
    this.messageText = messageText;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.update = update;
  }

  /**
   * Implementations store the model and schedule a refresh of every bound view.
   */
  public abstract void setVm(@Nullable ApkUpdateViewModel vm);

  @Nullable
  public ApkUpdateViewModel getVm() {
    return mVm;
  }

  /**
   * root and attachToRoot follow LayoutInflater: when attachToRoot is true, the inflated view is
   * added to root.
   */
  @NonNull
  public static ApkUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApkUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ApkUpdateFragmentBinding)ViewDataBinding.<ApkUpdateFragmentBinding>inflateInternal(inflater, tv.updater.R.layout.apk_update_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the new view is not added to any
   * container.
   */
  @NonNull
  public static ApkUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApkUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ApkUpdateFragmentBinding)ViewDataBinding.<ApkUpdateFragmentBinding>inflateInternal(inflater, tv.updater.R.layout.apk_update_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated apk_update_fragment layout, because the result is
   * cast to this type.
   */
  public static ApkUpdateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ApkUpdateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ApkUpdateFragmentBinding)bind(component, view, tv.updater.R.layout.apk_update_fragment);
  }
}
