/*
 * Builds a titleless Dialog from the subclass's layout, then pins its window to the bottom edge at
 * full width with a transparent background so that the layout's own shape shows. The subclass hook
 * runs last, after the content is set, so it can find views through getBaseDialog().
 */
package com.teltavik.bailing.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Dialog fragment shown at the bottom of the screen, full width, with the layout
 * setContentViewID(); findViewIDToOnClick() then looks up its views in getBaseDialog().
 */
public abstract class BaseBottomDialogFragment extends BaseDialogFragment {
    /**
     * This field is set in onCreateDialog and stays null until the fragment creates its dialog.
     */
    private Dialog baseDialog;

    public abstract int setContentViewID();

    public abstract void findViewIDToOnClick();

    public Dialog getBaseDialog() {
        return baseDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        baseDialog = new Dialog(requireContext());
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseDialog.setContentView(setContentViewID());
        Window window = baseDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewIDToOnClick();
        return baseDialog;
    }
}
