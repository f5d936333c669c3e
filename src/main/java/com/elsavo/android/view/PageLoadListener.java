/*
 * Second callback pair of CustomWebView, fired on the same top-edge crossings as
 * OnTopButtonListener.
 */
package com.elsavo.android.view;

/**
 * Told by a CustomWebView when the page is back at its top, as it is when a page starts loading
 * (onLoadStarted), and when the reader has scrolled into the loaded page (onLoadFinished).
 */
public interface PageLoadListener {

    void onLoadStarted();

    void onLoadFinished();
}
