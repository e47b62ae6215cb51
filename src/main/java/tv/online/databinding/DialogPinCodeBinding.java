/*
 * Holds typed references to the views of the dialog_pin_code layout and to the PinDialogViewModel
 * they are bound to. It also supplies static factories that either inflate that layout or attach
 * to a view already inflated from it. Each overload without a component argument forwards to its
 * deprecated twin, passing DataBindingUtil.getDefaultComponent(). That twin calls into
 * ViewDataBinding and returns the concrete binding as this abstract type. The view fields are
 * filled once by the constructor and never reassigned. The model lives in mVm and changes only
 * through a subclass's setVm.
 */
package tv.online.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.online.R;
import tv.online.dialogs.PinDialogViewModel;

public abstract class DialogPinCodeBinding extends ViewDataBinding {
  /**
   * In DialogPinCodeBindingImpl a click on this view adds "1" to the pin, and button2 to button9
   * each add their own digit the same way.
   */
  @NonNull
  public final Button button;

  /**
   * button11 adds "0" to the pin, not "11", according to the click dispatch in
   * DialogPinCodeBindingImpl.
   */
  @NonNull
  public final Button button11;

  /**
   * The only ImageButton key; its click calls removeLastNum on the model instead of adding a
   * digit.
   */
  @NonNull
  public final ImageButton button12;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView title;

  /**
   * Written only through setVm, so getVm returns null until a model is set. The subclass treats a
   * null model as no action on clicks and as an empty, unfocused state when drawing.
   */
  @Bindable
  protected PinDialogViewModel mVm;

  /**
   * _localFieldCount is the number of observables the subclass tracks; DialogPinCodeBindingImpl
   * passes 2, one each for isEnableFocus and pin.
   */
  protected DialogPinCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, Button button11, ImageButton button12, Button button2, Button button3,
      Button button4, Button button5, Button button6, Button button7, Button button8, Button button9,
      LinearLayout linearLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.button11 = button11;
    this.button12 = button12;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.linearLayout = linearLayout;
    this.title = title;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind. Passing null makes
   * the next pass give every key the normal background and report a pin length of 0.
   */
  public abstract void setVm(@Nullable PinDialogViewModel vm);

  @Nullable
  public PinDialogViewModel getVm() {
    return mVm;
  }

  /**
   * Same as the four-argument overload with DataBindingUtil.getDefaultComponent() as the
   * component.
   */
  @NonNull
  public static DialogPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) instead.
   */
  @NonNull
  @Deprecated
  public static DialogPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal together with the dialog_pin_code
    // layout id.
    return ViewDataBinding.<DialogPinCodeBinding>inflateInternal(inflater, R.layout.dialog_pin_code, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent) instead.
   */
  @NonNull
  @Deprecated
  public static DialogPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<DialogPinCodeBinding>inflateInternal(inflater, R.layout.dialog_pin_code, null, false, component);
  }

  /**
   * Attaches to a view tree already inflated from dialog_pin_code instead of inflating a new one.
   */
  @NonNull
  public static DialogPinCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) instead.
   */
  @NonNull
  @Deprecated
  public static DialogPinCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogPinCodeBinding)bind(component, view, R.layout.dialog_pin_code);
  }
}
