/*
 * Concrete binding for activity_select_avatar that wires up views but binds no variables and
 * observes no fields. The constructor maps the view tree into a three-slot array, gives slots 1
 * and 2 to the superclass fields, keeps slot 0 as the root LinearLayout, then marks itself dirty
 * and requests a rebind. Its only state is mDirtyFlags: invalidateAll sets it, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.teltavik.bailing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltavik.bailing.R;

public class ActivitySelectAvatarBindingImpl extends ActivitySelectAvatarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // tabHead goes to 1 and vpHead to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabHead, 1);
        sViewsWithIds.put(R.id.vpHead, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySelectAvatarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySelectAvatarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings;
     * invalidateAll narrows it to the single bit 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
