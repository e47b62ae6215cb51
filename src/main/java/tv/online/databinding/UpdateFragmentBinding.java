/*
 * Holds typed references to the views of the update_fragment layout and to an UpdateViewModel
 * variable, and offers static inflate and bind entry points that pass the layout id to the
 * data-binding runtime. A concrete subclass supplies setVm, and getVm returns the stored mVm. The
 * overloads without a component argument forward to their deprecated counterparts with the default
 * binding component. Every path therefore ends in inflateInternal or ViewDataBinding.bind with
 * R.layout.update_fragment.
 */
package tv.online.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.online.R;
import tv.online.update.UpdateViewModel;

public abstract class UpdateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button restartButton;

  @NonNull
  public final TextView text;

  /**
   * Variable field read by getVm; only subclasses write it, through setVm.
   */
  @Bindable
  protected UpdateViewModel mVm;

  /**
   * Subclasses pass views already looked up in the inflated layout, and each final field is
   * assigned once here.
   */
  protected UpdateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout background, ImageView imageView3, TextView infoText, ProgressBar loadingView,
      ProgressBar progress, Button restartButton, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.imageView3 = imageView3;
    this.infoText = infoText;
    this.loadingView = loadingView;
    this.progress = progress;
    this.restartButton = restartButton;
    this.text = text;
  }

  public abstract void setVm(@Nullable UpdateViewModel vm);

  @Nullable
  public UpdateViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static UpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<UpdateFragmentBinding>inflateInternal(inflater, R.layout.update_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static UpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root view is detached and
    // the caller must add it to a hierarchy.
    return ViewDataBinding.<UpdateFragmentBinding>inflateInternal(inflater, R.layout.update_fragment, null, false, component);
  }

  @NonNull
  public static UpdateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UpdateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding to build, so the cast holds only for a view
    // inflated from update_fragment.
    return (UpdateFragmentBinding)bind(component, view, R.layout.update_fragment);
  }
}
