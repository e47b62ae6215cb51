/*
 * Binds the pin dialog's views to a PinDialogViewModel: it maps the inflated layout into nineteen
 * view slots, watches two observables of the model and repaints only what has changed. setVm,
 * invalidateAll and onFieldChange each OR a bit into mDirtyFlags. executeBindings later takes and
 * clears those bits under the lock, then updates the key backgrounds, the click listeners and the
 * four pin views according to which bits were set. All twelve key listeners route back into this
 * class with a source id, and _internalCallbackOnClick turns that id into adding a digit, deleting
 * one or clearing the pin.
 */
package tv.online.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.online.R;

public class DialogPinCodeBindingImpl extends DialogPinCodeBinding implements tv.online.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout maps no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists the views found by id rather than by binding tag: title goes to slot 17 and
     * linearLayout to slot 18, matching the casts in the private constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 17);
        sViewsWithIds.put(R.id.linearLayout, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The plain Views in slots 1 to 4 are each passed to pinSircleBackground with their position,
     * 1 to 4, and the current pin length.
     */
    @NonNull
    private final android.view.View mboundView1;
    /**
     * A key with no public field; its click is wired to mCallback10, which clears the pin.
     */
    @NonNull
    private final android.widget.Button mboundView14;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each callback carries a source id equal to the number in its name and reports back to
     * _internalCallbackOnClick. These ids are not view slot numbers.
     */
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback3;

    // =================================================================================================================
    // Life cycle

    public DialogPinCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 19 slots, indices 0 to 18, because the highest slot in use is linearLayout at
        // 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Slot-to-field map: button takes slot 5, button2 to button9 take slots 6 to 13, mboundView14
     * slot 14, button11 slot 15 and button12 slot 16. The 2 passed up is the number of observables
     * onFieldChange handles.
     */
    private DialogPinCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[17]
            );
        // Each bound view's tag is cleared once mapBindings has located it. setRootTag then
        // associates the root view with this binding.
        this.button.setTag(null);
        this.button11.setTag(null);
        this.button12.setTag(null);
        this.button2.setTag(null);
        this.button3.setTag(null);
        this.button4.setTag(null);
        this.button5.setTag(null);
        this.button6.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView14 = (android.widget.Button) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new tv.online.generated.callback.OnClickListener(this, 11);
        // The listeners are built before invalidateAll, so the first executeBindings pass can
        // attach them.
        mCallback6 = new tv.online.generated.callback.OnClickListener(this, 6);
        mCallback2 = new tv.online.generated.callback.OnClickListener(this, 2);
        mCallback12 = new tv.online.generated.callback.OnClickListener(this, 12);
        mCallback9 = new tv.online.generated.callback.OnClickListener(this, 9);
        mCallback5 = new tv.online.generated.callback.OnClickListener(this, 5);
        mCallback1 = new tv.online.generated.callback.OnClickListener(this, 1);
        mCallback8 = new tv.online.generated.callback.OnClickListener(this, 8);
        mCallback4 = new tv.online.generated.callback.OnClickListener(this, 4);
        mCallback10 = new tv.online.generated.callback.OnClickListener(this, 10);
        mCallback7 = new tv.online.generated.callback.OnClickListener(this, 7);
        mCallback3 = new tv.online.generated.callback.OnClickListener(this, 3);
        // Must come last. It replaces the all-ones initial value of mDirtyFlags with just 0x8, so
        // the first pass paints the backgrounds, attaches the listeners and draws the pin views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 lies inside 0xd, inside 0xe and inside 0x8 itself,
                // so this bit alone makes every block of executeBindings run and any other pending
                // bits are redundant.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. The read is locked because
            // the setters change the flags from other calls.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 1 leaves the binding untouched and returns false. A non-null value
        // that is not a PinDialogViewModel fails the cast before setVm runs.
        boolean variableSet = true;
        // variable id 1: vm
        if (1 == variableId) {
            setVm((tv.online.dialogs.PinDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable tv.online.dialogs.PinDialogViewModel Vm) {
        // Sets bit 0x4, which lies inside both 0xd and 0xe, so the next pass rereads isEnableFocus
        // and pin from the new model and re-registers both. Bit 0x8 stays clear, so the listeners
        // are not attached again.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Property id 1 is the same id that setVariable maps to vm.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 for
        // isEnableFocus and 1 for pin. Returning true tells the base class that this binding is
        // dirty and needs a rebind; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsEnableFocus((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmPin((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-value change of isEnableFocus sets bit 0x1, which only 0xd contains. The next pass
     * therefore redraws only the key backgrounds and leaves the pin views and listeners alone.
     */
    private boolean onChangeVmIsEnableFocus(androidx.databinding.ObservableBoolean VmIsEnableFocus, int fieldId) {
        // field id 0: the whole observable changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPin(androidx.databinding.ObservableField<java.lang.String> VmPin, int fieldId) {
        // As with isEnableFocus, only fieldId 0 counts. Bit 0x2 falls only inside 0xe, so a pin
        // change redraws just the four pin views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying the flags and zeroing them under the lock means bits set while this pass runs
        // survive for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean vmIsEnableFocus = null;
        android.graphics.drawable.Drawable button2BgDrawable = null;
        androidx.databinding.ObservableField<java.lang.String> vmPin = null;
        boolean vmIsEnableFocusGet = false;
        android.graphics.drawable.Drawable button4BgDrawable = null;
        android.graphics.drawable.Drawable buttonBgDrawable = null;
        android.graphics.drawable.Drawable button6BgDrawable = null;
        java.lang.String vmPinGet = null;
        android.graphics.drawable.Drawable button3BgDrawable = null;
        android.graphics.drawable.Drawable button5BgDrawable = null;
        android.graphics.drawable.Drawable button11BgDrawable = null;
        int vmPinNumNumLength = 0;
        android.graphics.drawable.Drawable button7BgDrawable = null;
        android.graphics.drawable.Drawable button12BgDrawable = null;
        android.graphics.drawable.Drawable button9BgDrawable = null;
        // mVm is read once, so every block below works on the same model.
        tv.online.dialogs.PinDialogViewModel vm = mVm;
        android.graphics.drawable.Drawable button8BgDrawable = null;
        android.graphics.drawable.Drawable mboundView14BgDrawable = null;

        // 0xf covers bits 0 to 3. If none of them is set, no value is recomputed, and none of the
        // update blocks below runs because their masks all lie inside 0xf.
        if ((dirtyFlags & 0xfL) != 0) {


                // Runs for bit 0x1, 0x4 or 0x8. With a null model or a null isEnableFocus field,
                // vmIsEnableFocusGet stays false and every key gets white_button_normal; when it
                // is true, every key gets white_button.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (vm != null) {
                            // read vm.isEnableFocus
                            vmIsEnableFocus = vm.isEnableFocus;
                        }
                        // Ties local field 0 to the observable just read, so its later changes
                        // reach onFieldChange as case 0.
                        updateRegistration(0, vmIsEnableFocus);


                        if (vmIsEnableFocus != null) {
                            // read vm.isEnableFocus.get()
                            vmIsEnableFocusGet = vmIsEnableFocus.get();
                        }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(vmIsEnableFocusGet) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x400000L;
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x4000000L;
                        }
                    }


                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button2BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button2, R.drawable.white_button)) : (getDrawableFromResource(button2, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button3BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button3, R.drawable.white_button)) : (getDrawableFromResource(button3, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button4BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button4, R.drawable.white_button)) : (getDrawableFromResource(button4, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button5BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button5, R.drawable.white_button)) : (getDrawableFromResource(button5, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button6BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button6, R.drawable.white_button)) : (getDrawableFromResource(button6, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button7BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button7, R.drawable.white_button)) : (getDrawableFromResource(button7, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button8BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button8, R.drawable.white_button)) : (getDrawableFromResource(button8, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button9BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button9, R.drawable.white_button)) : (getDrawableFromResource(button9, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button11BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button11, R.drawable.white_button)) : (getDrawableFromResource(button11, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    button12BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button12, R.drawable.white_button)) : (getDrawableFromResource(button12, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    mboundView14BgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(mboundView14, R.drawable.white_button)) : (getDrawableFromResource(mboundView14, R.drawable.white_button_normal)));
                    // read vmIsEnableFocus ? @drawable/white_button : @drawable/white_button_normal
                    buttonBgDrawable = ((vmIsEnableFocusGet) ? (getDrawableFromResource(button, R.drawable.white_button)) : (getDrawableFromResource(button, R.drawable.white_button_normal)));
                }
                // Runs for bit 0x2, 0x4 or 0x8. A null model, a null pin field or a null string
                // leaves vmPinNumNumLength at 0; for example, a pin of "47" gives 2.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (vm != null) {
                            // read vm.pin
                            vmPin = vm.pin;
                        }
                        // Local field 1 now follows this pin field, so edits to it come back
                        // through onFieldChange as case 1.
                        updateRegistration(1, vmPin);


                        if (vmPin != null) {
                            // read vm.pin.get()
                            vmPinGet = vmPin.get();
                        }


                        if (vmPinGet != null) {
                            // read vm.pin.get().length()
                            vmPinNumNumLength = vmPinGet.length();
                        }
                }
        }
        // Sets the same choice of drawable on all twelve keys at once, so they always share either
        // the focused or the normal look.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button, buttonBgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button11, button11BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button12, button12BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button2, button2BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button3, button3BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button4, button4BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button5, button5BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button6, button6BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button7, button7BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button8, button8BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button9, button9BgDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView14, mboundView14BgDrawable);
        }
        // Only the full-invalidation bit attaches the listeners. The callbacks are final, so later
        // passes triggered by the model or its observables skip this block. button gets mCallback1
        // and adds "1", mboundView14 gets mCallback10 and clears, button11 gets mCallback11 and
        // adds "0", and button12 gets mCallback12 and deletes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.button.setOnClickListener(mCallback1);
            this.button11.setOnClickListener(mCallback11);
            this.button12.setOnClickListener(mCallback12);
            this.button2.setOnClickListener(mCallback2);
            this.button3.setOnClickListener(mCallback3);
            this.button4.setOnClickListener(mCallback4);
            this.button5.setOnClickListener(mCallback5);
            this.button6.setOnClickListener(mCallback6);
            this.button7.setOnClickListener(mCallback7);
            this.button8.setOnClickListener(mCallback8);
            this.button9.setOnClickListener(mCallback9);
            this.mboundView14.setOnClickListener(mCallback10);
        }
        // Each pin view gets its own position with the same length; a pin of "47" produces the
        // calls (1,2), (2,2), (3,2) and (4,2). No limit is put on the length here, so a pin longer
        // than four is passed on unchanged.
        if ((dirtyFlags & 0xeL) != 0) {

            tv.online.utils.Bindings.pinSircleBackground(this.mboundView1, 1, vmPinNumNumLength);
            tv.online.utils.Bindings.pinSircleBackground(this.mboundView2, 2, vmPinNumNumLength);
            tv.online.utils.Bindings.pinSircleBackground(this.mboundView3, 3, vmPinNumNumLength);
            tv.online.utils.Bindings.pinSircleBackground(this.mboundView4, 4, vmPinNumNumLength);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        tv.online.dialogs.PinDialogViewModel vm = mVm;



        // sourceId is the id fixed in each callback at construction: 1 to 9 add that digit, 11
        // adds "0", 10 clears the pin and 12 removes the last digit. Every case checks the model
        // captured above and does nothing if it is null. An id that matches no case is ignored.
        switch(sourceId) {
            case 11: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("0");
                }
                break;
            }
            case 6: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("6");
                }
                break;
            }
            case 2: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("2");
                }
                break;
            }
            // Id 12 belongs to the ImageButton button12.
            case 12: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.removeLastNum();
                }
                break;
            }
            case 9: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("9");
                }
                break;
            }
            case 5: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("5");
                }
                break;
            }
            case 1: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("1");
                }
                break;
            }
            case 8: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("8");
                }
                break;
            }
            case 4: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("4");
                }
                break;
            }
            // Id 10 belongs to mboundView14, the key with no public field.
            case 10: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.clearPin();
                }
                break;
            }
            case 7: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("7");
                }
                break;
            }
            case 3: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.addPinNumber("3");
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isEnableFocus
        flag 1 (0x2L): vm.pin
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
        flags 4-27 (0x10L-0x8000000L): vm.isEnableFocus ? @drawable/white_button : @drawable/white_button_normal
    flag mapping end*/
}
