// Stand-in for the ad SDK's TTAppDownloadListener class: only the members this project calls.
package com.bytedance.sdk.openadsdk;

/**
 * Download progress of a download-type ad; the stand-in ads are never of that type.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
