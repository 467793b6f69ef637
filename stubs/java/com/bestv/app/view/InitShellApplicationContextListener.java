/*
 * Stand-in for the BesTV player SDK (com.bestv.app.view), a closed SDK that is not served by a
 * registry: the callback of VideoViewShell.InitShellApplicationContext.
 */
package com.bestv.app.view;

public interface InitShellApplicationContextListener {
    void onInitComplete();

    void onInitFailed();
}
