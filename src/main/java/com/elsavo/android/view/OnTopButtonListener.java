/*
 * Callback pair through which CustomWebView switches a top button with the page's scroll position.
 */
package com.elsavo.android.view;

/**
 * Told by a CustomWebView whether a "back to top" button is needed: hidden at the top of the
 * page, shown once the page is scrolled down.
 */
public interface OnTopButtonListener {

    void hideTopButton();

    void showTopButton();
}
