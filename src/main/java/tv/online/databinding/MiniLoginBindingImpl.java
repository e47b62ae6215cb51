/*
 * Binds the mini_login layout to a LoginViewModel in both directions. A change to any of the
 * model's five observables, or a new model from setVm, sets bits in mDirtyFlags. executeBindings
 * consumes those bits in one locked swap, updates only the views they select, and re-registers
 * each observable it reads. Edits in the login and password fields are copied back into vm.login
 * and vm.pass by two inverse listeners, and the login button forwards its click to
 * vm.checkPassword. A missing model leaves views at default values and turns input and clicks into
 * no-ops.
 */
package tv.online.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import tv.online.R;

/**
 * Acts as the click Listener handed to mCallback1, which is how the button click reaches
 * _internalCallbackOnClick.
 */
public class MiniLoginBindingImpl extends MiniLoginBinding implements tv.online.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven ids without expressions take slots 6 to 12; slots 0 to 5 are the root and the
        // bound views. lin1 and fields are the two entries not present in
        // LoginFragmentBindingImpl's table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lin1, 6);
        sViewsWithIds.put(R.id.imageView, 7);
        sViewsWithIds.put(R.id.form, 8);
        sViewsWithIds.put(R.id.textView2, 9);
        sViewsWithIds.put(R.id.fields, 10);
        sViewsWithIds.put(R.id.phone_info, 11);
        sViewsWithIds.put(R.id.progressBar, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created in the constructor with id 1, and set on loginFormOk only in the 0x40 block of
     * executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // listeners
    private InverseBindingListener userLoginFieldandroidTextAttrChanged = new InverseBindingListener() {
        // Fired by the text watcher on userLoginField after an edit. It stores the field's text in
        // vm.login, or does nothing when mVm or vm.login is null, so text typed before a model is
        // set is not copied then.
        @Override
        public void onChange() {
            // Inverse of vm.login.get()
            //         is vm.login.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(userLoginField);
            // localize variables for thread safety
            // vm.login != null
            boolean vmLoginJavaLangObjectNull = false;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.login
            androidx.databinding.ObservableField<java.lang.String> vmLogin = null;
            // vm
            tv.online.login.ui.login.LoginViewModel vm = mVm;



            // mVm is checked and used through the same local, so the null test and the set act on
            // one model.
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmLogin = vm.login;
                vmLoginJavaLangObjectNull = (vmLogin) != (null);
                if (vmLoginJavaLangObjectNull) {




                    // The observable's notification returns as bit 0x2 via onChangeVmLogin, which
                    // re-binds userLoginField.
                    vmLogin.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener userPasswordFieldandroidTextAttrChanged = new InverseBindingListener() {
        // Mirror of the login listener, for userPasswordField and vm.pass.
        @Override
        public void onChange() {
            // Inverse of vm.pass.get()
            //         is vm.pass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(userPasswordField);
            // localize variables for thread safety
            // vm.pass
            androidx.databinding.ObservableField<java.lang.String> vmPass = null;
            // vm.pass != null
            boolean vmPassJavaLangObjectNull = false;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            tv.online.login.ui.login.LoginViewModel vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vmPass = vm.pass;
                vmPassJavaLangObjectNull = (vmPass) != (null);
                if (vmPassJavaLangObjectNull) {




                    // Comes back as bit 0x10 through onChangeVmPass.
                    vmPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public MiniLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the number of slots: the root, five bound views and seven id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MiniLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order (fields is slot 10, form 8, imageView 7, lin1 6),
        // so each index must match sViewsWithIds and the layout's tags. The 5 is the observable
        // slot count, ids 0 to 4.
        super(bindingComponent, root, 5
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        // Removes the lookup tags from the root and bound views.
        this.loader.setTag(null);
        this.loginFormOk.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userInfoStatus.setTag(null);
        this.userLoginField.setTag(null);
        this.userPasswordField.setTag(null);
        // Lets the binding be found from its root view afterwards.
        setRootTag(root);
        // listeners
        mCallback1 = new tv.online.generated.callback.OnClickListener(this, 1);
        // Leaves 0x40 in mDirtyFlags, overwriting the all-ones initializer, and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is contained in every executeBindings mask, so this one bit re-reads all
                // observables, rewrites every view and reattaches the listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means some dirty bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the vm, is accepted; other ids return false. A wrong type throws
        // ClassCastException at the cast.
        if (1 == variableId) {
            setVm((tv.online.login.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable tv.online.login.ui.login.LoginViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x20 matches all five observable masks but not 0x40, so a new model refreshes every
            // value without reattaching listeners. Setting the same model again still triggers
            // that refresh.
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of property 1 before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match updateRegistration: 0 isLoading, 1 login, 2 isError, 3 error, 4 pass. True
        // asks for a rebind, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVmLogin((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmIsError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeVmError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(androidx.databinding.ObservableBoolean VmIsLoading, int fieldId) {
        // Only fieldId 0, the notice sent when the observable's value is set, marks the bit; other
        // ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 selects only the 0x61 block.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLogin(androidx.databinding.ObservableField<java.lang.String> VmLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 selects the 0x62 block, the login text.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsError(androidx.databinding.ObservableBoolean VmIsError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 selects the 0x64 block, the status color.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmError(androidx.databinding.ObservableField<java.lang.String> VmError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 selects the 0x68 block, the status text.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPass(androidx.databinding.ObservableField<java.lang.String> VmPass, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x10 selects the 0x70 block, the password text.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the bits to a local under the lock means later changes build up in mDirtyFlags
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when vm or an observable is null: null texts, not loading, no
        // error.
        java.lang.String vmLoginGet = null;
        boolean vmIsErrorGet = false;
        boolean vmIsLoadingGet = false;
        androidx.databinding.ObservableField<java.lang.String> vmError = null;
        androidx.databinding.ObservableBoolean vmIsError = null;
        androidx.databinding.ObservableBoolean vmIsLoading = null;
        java.lang.String vmErrorGet = null;
        int vmIsErrorUserInfoStatusAndroidColorColorRedUserInfoStatusAndroidColorAndroidRColorWhite = 0;
        androidx.databinding.ObservableField<java.lang.String> vmPass = null;
        java.lang.String vmPassGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmLogin = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGet = false;
        tv.online.login.ui.login.LoginViewModel vm = mVm;

        if ((dirtyFlags & 0x7fL) != 0) {

            // Each mask is one observable bit plus 0x20 and 0x40. Worked example: isLoading
            // changes, so dirty = 0x1, and only 0x1 & 0x61 is non-zero; the other four blocks are
            // skipped.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading;
                    }
                    // Slot 0 now watches the current vm.isLoading; a null argument removes the
                    // watch.
                    updateRegistration(0, vmIsLoading);


                    if (vmIsLoading != null) {
                        // read vm.isLoading.get()
                        vmIsLoadingGet = vmIsLoading.get();
                    }


                    // read !vm.isLoading.get()
                    androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGet = !vmIsLoadingGet;
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vm != null) {
                        // read vm.login
                        vmLogin = vm.login;
                    }
                    updateRegistration(1, vmLogin);


                    if (vmLogin != null) {
                        // read vm.login.get()
                        vmLoginGet = vmLogin.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vm != null) {
                        // read vm.isError
                        vmIsError = vm.isError;
                    }
                    updateRegistration(2, vmIsError);


                    if (vmIsError != null) {
                        // read vm.isError.get()
                        vmIsErrorGet = vmIsError.get();
                    }
                // Notes the color branch in the local dirtyFlags, 0x100 when isError is true and
                // 0x80 when false; mDirtyFlags is not updated.
                if((dirtyFlags & 0x64L) != 0) {
                    if(vmIsErrorGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read vm.isError.get() ? @color/colorRed : @android:color/white
                vmIsErrorUserInfoStatusAndroidColorColorRedUserInfoStatusAndroidColorAndroidRColorWhite = ((vmIsErrorGet) ? (getColorFromResource(userInfoStatus, R.color.colorRed)) : (getColorFromResource(userInfoStatus, android.R.color.white)));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vm != null) {
                        // read vm.error
                        vmError = vm.error;
                    }
                    updateRegistration(3, vmError);


                    if (vmError != null) {
                        // read vm.error.get()
                        vmErrorGet = vmError.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (vm != null) {
                        // read vm.pass
                        vmPass = vm.pass;
                    }
                    updateRegistration(4, vmPass);


                    if (vmPass != null) {
                        // read vm.pass.get()
                        vmPassGet = vmPass.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // Passes isLoading to Bindings.setVisible for the loader, and disables loginFormOk
            // while loading.
            tv.online.utils.Bindings.setVisible(this.loader, vmIsLoadingGet);
            this.loginFormOk.setEnabled(androidxDatabindingViewDataBindingSafeUnboxVmIsLoadingGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Attached only on full invalidation. The listeners read mVm each time they fire, so a
            // new model does not need them reattached.
            this.loginFormOk.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userLoginField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, userLoginFieldandroidTextAttrChanged);
            // Only the inverse listener is given; the before, on and after callbacks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.userPasswordField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, userPasswordFieldandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Red resource color when isError is true, platform white otherwise.
            this.userInfoStatus.setTextColor(vmIsErrorUserInfoStatusAndroidColorColorRedUserInfoStatusAndroidColorAndroidRColorWhite);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // A null vm.error sets null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userInfoStatus, vmErrorGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userLoginField, vmLoginGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userPasswordField, vmPassGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        tv.online.login.ui.login.LoginViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // The click is ignored when no model is set. sourceId goes unchecked because id 1 is the
        // only callback.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.checkPassword(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isLoading
        flag 1 (0x2L): vm.login
        flag 2 (0x4L): vm.isError
        flag 3 (0x8L): vm.error
        flag 4 (0x10L): vm.pass
        flag 5 (0x20L): vm
        flag 6 (0x40L): listeners
        flag 7 (0x80L): vm.isError.get() ? @color/colorRed : @android:color/white
        flag 8 (0x100L): vm.isError.get() ? @color/colorRed : @android:color/white
    flag mapping end*/
}
