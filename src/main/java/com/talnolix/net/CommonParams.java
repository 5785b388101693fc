package com.talnolix.net;

import com.talnolix.crypt.QuMiSdk;

/**
 * The common parameters of the stat requests: those that QuMiSdk builds.
 */
public final class CommonParams {

	public static String build() {
		return QuMiSdk.getUrlParams();
	}
}
