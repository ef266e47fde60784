/*
 * A DialogFragment that shows the dialog_update layout as a full-width dialog with no title bar
 * that cannot be cancelled. Callers pass data as fragment arguments through showDialog or
 * getInstance(Bundle).
 */
package com.elmefen.gamebox.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elmefen.gamebox.R;

public class UpdateDialog extends DialogFragment {
    public static void showDialog(FragmentManager manager,Bundle bundle) {
        // Uses the class name as the fragment tag, so a shown instance can be found with
        // findFragmentByTag under that name.
        getInstance(bundle).show(manager, UpdateDialog.class.getName());
    }

    /**
     * Leaves the fragment arguments unset, unlike the overload that takes a Bundle.
     */
    public static UpdateDialog getInstance() {
        return new UpdateDialog();
    }
    public static UpdateDialog getInstance(Bundle bundle) {
        UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setBundle(bundle);
        return updateDialog;
    }

    public UpdateDialog setBundle(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update,container,false);
        // Requested here, before DialogFragment installs the returned view as the dialog's
        // content, because requesting a window feature after that throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        // Back presses and taps outside do not dismiss it, so it can only be closed from code.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Widens the window to the display width in pixels and keeps its current height. By
        // onStart the dialog's window already exists.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View view) {
    }
}
