/*
 * Callback reporting an outcome: string data on success, or an exception.
 */
package com.talnolix.inter;

public interface ResultListener {
    void onSuccess(String data);

	void onError(Exception e);
}
