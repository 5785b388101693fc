package com.ad.track;

/**
 * Whether an ad's app was installed when the ad was loaded.
 */
public enum InstallState {
	noInstall, Install
}
