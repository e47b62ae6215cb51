/*
 * Keeps the apk_update_fragment views in step with an ApkUpdateViewModel. A dirty bitmask records
 * what changed: setVm, invalidateAll and the change handlers for the eight LiveData values each
 * set bits under a lock and ask for a rebind. executeBindings then clears the mask, rereads only
 * the affected LiveData, re-registers observers and writes text, progress, visibility and click
 * listeners. Button clicks come back through _internalCallbackOnClick, which forwards each one to
 * a view model method chosen by source id.
 */
package tv.updater.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import tv.updater.BR;
import tv.updater.DatabindingKt;
import tv.updater.R;
import tv.online.generated.callback.OnClickListener;

public class ApkUpdateFragmentBindingImpl extends ApkUpdateFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no bound values; mapBindings puts linearLayout in slot 8 and logo in
     * slot 9, where the constructor casts them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * One listener per button, built with source ids 1 to 4. _internalCallbackOnClick switches on
     * these ids, so the id given to a listener decides which view model method its clicks run.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * One bit per flag in the mapping at the end of the class. The initial -1 sets every bit, and
     * the constructor's invalidateAll then replaces it with 0x200.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout, 8);
        sViewsWithIds.put(R.id.logo, 9);
    }

    public ApkUpdateFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 10-slot array with the layout's views, which the private constructor
        // then casts into the fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ApkUpdateFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order fixes which view becomes which field: slot 0 is the root ConstraintLayout, 1
        // the title, 2 the message, 3 the progress bar, and 4 to 7 the settings, continue, exit
        // and restart buttons. The 8 passed first is the number of observed LiveData slots.
        super(bindingComponent, root, 8
                , (Button) bindings[5]
                , (Button) bindings[6]
                , (Button) bindings[7]
                , (Button) bindings[4]
                , (LinearLayout) bindings[8]
                , (ImageView) bindings[9]
                , (TextView) bindings[2]
                , (ProgressBar) bindings[3]
                , (TextView) bindings[1]
                , (ConstraintLayout) bindings[0]
                );
        // The tags have served their purpose of locating the views and are cleared here.
        this.buttonContinue.setTag(null);
        this.buttonExit.setTag(null);
        this.buttonRestart.setTag(null);
        this.buttonSettings.setTag(null);
        this.messageText.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.update.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Listeners must exist before this call, because the first executeBindings installs them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting flag 9 alone is enough: every mask tested in executeBindings includes 0x200.
            // It therefore refreshes all views, and it is also the only flag that installs the
            // click listeners.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means some view has not yet been updated since its data changed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.vm is accepted; any other id returns false and stores nothing.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((tv.updater.ui.apkupdate.ApkUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable tv.updater.ui.apkupdate.ApkUpdateViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 8 (0x100) is part of every value mask, so a new view model rereads all eight
            // LiveData values and moves the observers to them. It does not reinstall the
            // listeners, which read mVm at click time.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings. Slots
        // 0 to 7 must keep matching the bits 0x1 to 0x80 that the handlers below set.
        switch (localFieldId) {
            case 0 :
                return onChangeVmStatusText((MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmIsShowExitButton((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmProgress((MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmIsShowSettingButton((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmTitleText((MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeVmIsShowProgress((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmIsShowContinueButton((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmIsShowRestartButton((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmStatusText(MutableLiveData<java.lang.String> VmStatusText, int fieldId) {
        // Only a change reported as BR._all marks the field dirty and returns true; any other
        // field id is ignored. The handlers below follow the same pattern with bits 0x2 to 0x80.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowExitButton(MutableLiveData<java.lang.Boolean> VmIsShowExitButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProgress(MutableLiveData<java.lang.Integer> VmProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowSettingButton(MutableLiveData<java.lang.Boolean> VmIsShowSettingButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTitleText(MutableLiveData<java.lang.String> VmTitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowProgress(MutableLiveData<java.lang.Boolean> VmIsShowProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowContinueButton(MutableLiveData<java.lang.Boolean> VmIsShowContinueButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsShowRestartButton(MutableLiveData<java.lang.Boolean> VmIsShowRestartButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change that arrives while the
            // views are being written sets new bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmStatusText = null;
        boolean vmIsShowExitButton = false;
        // mVm is read once, so every value in this pass comes from the same view model even if
        // setVm runs meanwhile.
        tv.updater.ui.apkupdate.ApkUpdateViewModel vm = mVm;
        int vmProgress = 0;
        boolean vmIsShowSettingButton = false;
        boolean vmIsShowProgress = false;
        java.lang.String vmTitleText = null;
        boolean vmIsShowContinueButton = false;
        boolean vmIsShowRestartButton = false;

        // 0x3ff covers all ten flags; when none is set, nothing is read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask is the field's own bit plus 0x300, so a value is reread when it changed,
            // when vm was replaced (0x100) or after invalidateAll (0x200). Example: after only the
            // progress LiveData changes, the mask is 0x4, so among the reads only the 0x304 branch
            // runs.
            if ((dirtyFlags & 0x301L) != 0) {
                    // read vm.statusText
                    MutableLiveData<java.lang.String> vmStatusTextData = vm != null ? vm.getStatusText() : null;
                    // Ties slot 0 to the current LiveData, or to null when there is no vm;
                    // onFieldChange maps that slot back to bit 0x1.
                    updateLiveDataRegistration(0, vmStatusTextData);
                    vmStatusText = vmStatusTextData != null ? vmStatusTextData.getValue() : null;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    // read vm.isShowExitButton
                    MutableLiveData<java.lang.Boolean> vmIsShowExitButtonData = vm != null ? vm.isShowExitButton() : null;
                    updateLiveDataRegistration(1, vmIsShowExitButtonData);
                    // safeUnbox turns a null Boolean into false, so a missing vm or an unset value
                    // gives false here.
                    vmIsShowExitButton = ViewDataBinding.safeUnbox(vmIsShowExitButtonData != null ? vmIsShowExitButtonData.getValue() : null);
            }
            if ((dirtyFlags & 0x304L) != 0) {
                    // read vm.progress
                    MutableLiveData<java.lang.Integer> vmProgressData = vm != null ? vm.getProgress() : null;
                    updateLiveDataRegistration(2, vmProgressData);
                    // A null Integer becomes 0, so the progress bar is set to 0 when no value is
                    // available.
                    vmProgress = ViewDataBinding.safeUnbox(vmProgressData != null ? vmProgressData.getValue() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                    // read vm.isShowSettingButton
                    MutableLiveData<java.lang.Boolean> vmIsShowSettingButtonData = vm != null ? vm.isShowSettingButton() : null;
                    updateLiveDataRegistration(3, vmIsShowSettingButtonData);
                    vmIsShowSettingButton = ViewDataBinding.safeUnbox(vmIsShowSettingButtonData != null ? vmIsShowSettingButtonData.getValue() : null);
            }
            if ((dirtyFlags & 0x310L) != 0) {
                    // read vm.titleText
                    MutableLiveData<java.lang.String> vmTitleTextData = vm != null ? vm.getTitleText() : null;
                    updateLiveDataRegistration(4, vmTitleTextData);
                    vmTitleText = vmTitleTextData != null ? vmTitleTextData.getValue() : null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                    // read vm.isShowProgress
                    MutableLiveData<java.lang.Boolean> vmIsShowProgressData = vm != null ? vm.isShowProgress() : null;
                    updateLiveDataRegistration(5, vmIsShowProgressData);
                    vmIsShowProgress = ViewDataBinding.safeUnbox(vmIsShowProgressData != null ? vmIsShowProgressData.getValue() : null);
            }
            if ((dirtyFlags & 0x340L) != 0) {
                    // read vm.isShowContinueButton
                    MutableLiveData<java.lang.Boolean> vmIsShowContinueButtonData = vm != null ? vm.isShowContinueButton() : null;
                    updateLiveDataRegistration(6, vmIsShowContinueButtonData);
                    vmIsShowContinueButton = ViewDataBinding.safeUnbox(vmIsShowContinueButtonData != null ? vmIsShowContinueButtonData.getValue() : null);
            }
            if ((dirtyFlags & 0x380L) != 0) {
                    // read vm.isShowRestartButton
                    MutableLiveData<java.lang.Boolean> vmIsShowRestartButtonData = vm != null ? vm.isShowRestartButton() : null;
                    updateLiveDataRegistration(7, vmIsShowRestartButtonData);
                    vmIsShowRestartButton = ViewDataBinding.safeUnbox(vmIsShowRestartButtonData != null ? vmIsShowRestartButtonData.getValue() : null);
            }
        }
        // Listeners are wired only on a full refresh; since they read mVm when clicked, replacing
        // vm needs no rewiring.
        if ((dirtyFlags & 0x200L) != 0) {
            this.buttonContinue.setOnClickListener(mCallback2);
            this.buttonExit.setOnClickListener(mCallback3);
            this.buttonRestart.setOnClickListener(mCallback4);
            this.buttonSettings.setOnClickListener(mCallback1);
        }
        // Each write uses the same mask as its read above, so a view is never set from a local
        // that stayed at its default because its read was skipped.
        if ((dirtyFlags & 0x340L) != 0) {

            DatabindingKt.setVisible(this.buttonContinue, vmIsShowContinueButton);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            DatabindingKt.setVisible(this.buttonExit, vmIsShowExitButton);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            DatabindingKt.setVisible(this.buttonRestart, vmIsShowRestartButton);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            DatabindingKt.setVisible(this.buttonSettings, vmIsShowSettingButton);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Receives null when there is no vm or the LiveData holds no value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, vmStatusText);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // The value comes straight from the progress LiveData, or 0 when none is available.
            this.progressBar.setProgress(vmProgress);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            DatabindingKt.setVisible(this.progressBar, vmIsShowProgress);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, vmTitleText);
        }
    }

    /**
     * Called for clicks on the four listeners. By the wiring in executeBindings, source id 1 is
     * settings, 2 continue, 3 exit and 4 restart.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        tv.updater.ui.apkupdate.ApkUpdateViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        switch(sourceId) {
            // Every branch checks vm first, so a click before any view model is set does nothing.
            case 4: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.restartUpdate();
                }
                break;
            }
            case 2: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.continueUpdate();
                }
                break;
            }
            case 3: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.exitFromApp();
                }
                break;
            }
            // Settings button, wired to mCallback1.
            case 1: {
                // vm != null
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.showSettings();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.statusText
        flag 1 (0x2L): vm.isShowExitButton
        flag 2 (0x4L): vm.progress
        flag 3 (0x8L): vm.isShowSettingButton
        flag 4 (0x10L): vm.titleText
        flag 5 (0x20L): vm.isShowProgress
        flag 6 (0x40L): vm.isShowContinueButton
        flag 7 (0x80L): vm.isShowRestartButton
        flag 8 (0x100L): vm
        flag 9 (0x200L): null
    flag mapping end*/
}
