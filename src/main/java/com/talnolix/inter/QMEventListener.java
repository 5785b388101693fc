/*
 * Callbacks for show, close and click events, each passed a string.
 */
package com.talnolix.inter;

public interface QMEventListener {

	void onShow(String s);

	void onClose(String s);

	void onClicked(String s);
}
