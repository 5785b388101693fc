/*
 * Hosts the exit dialog view in a dialog fragment: onCreate sets a style without a title before
 * the dialog is made, and onCreateView returns a new ExitDialog for the activity with the stored
 * exit listener.
 */
package com.talnolix.cp;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysarel.ExitDialog;
import com.talnolix.inter.QMExitListener;

/**
 * 抽屉广告: the exit dialog in a window without a title.
 */
public class CpDialogFragment extends DialogFragment {
	QMExitListener exitListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ExitDialog(getActivity(), exitListener);
	}
}
