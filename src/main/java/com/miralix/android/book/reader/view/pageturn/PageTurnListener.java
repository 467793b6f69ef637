package com.miralix.android.book.reader.view.pageturn;

/**
 * How a page turn renderer reports to its view: redraw now, the turn ended (turned or not), the
 * animation ended or was cancelled.
 */
public interface PageTurnListener {
    void requestRender();

    void onPageTurned(boolean turned);

    void onAnimationEnd();

    void onAnimationCancelled();
}
