package com.talnolix.inter;

/**
 * Receives the exit dialog's confirm, and the confirm of the plain dialog shown when offline.
 */
public interface QMExitListener {

	void onExit();

	void onCompleted();
}
