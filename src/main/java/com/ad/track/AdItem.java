/*
 * Mutable holder for one ad as built by AdLoader.saveAds and AdResponseParser. Both parsers fill
 * every field, using "" or 0 when a JSON key is missing. The setters for id, name, package and
 * state are protected, and the class is final, so only classes in this package set those fields.
 */
package com.ad.track;

public final class AdItem {
    public final int getClickEvent() {
        return clickEvent;
    }

    public final void setClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Defaults to 0 when the JSON has no "click_event".
     */
    private int clickEvent;

    public final String getTrackId() {
        return trackId;
    }

    public final void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Sent together with the ad id in click and activation reports.
     */
    private String trackId;

    private String adId;

    public final void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Used by ApkDownloader as the APK download URL and by AdUtils.openAdPage as the page URL.
     */
    private String targetUrl;
    
    /**
     * Its last path segment, minus its final four characters, names the cached image file.
     */
    private String pictureUrl;

    public final String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Once trimmed, it names the APK file inside the APK directory.
     */
    private String appName;
    private String packageName;
    
    public final String getAdId() {
        return adId;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPackageName() {
        return packageName;
    }
    
    /**
     * Computed at parse time from AdUtils.isPackageInstalled; it has no getter here.
     */
    private InstallState state;

    protected final void setAdId(String adId) {
        this.adId = adId;
    }

    protected final void setAppName(String appName) {
        this.appName = appName;
    }

    protected final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    protected final void setState(InstallState state) {
        this.state = state;
    }

}
