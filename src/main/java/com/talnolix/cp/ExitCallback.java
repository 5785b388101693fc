package com.talnolix.cp;

/**
 * Tells which control of the popup ad was tapped: CpDialog.TAG_IMAGE or CpDialog.TAG_CLOSE.
 */
public interface ExitCallback {
	void btnOnclick(int tag);
}
