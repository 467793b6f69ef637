/*
 * Opens the partners dialog through a miralix:life link on a bare activity and waits for it to
 * appear. It checks the decoded title and the number of grid cells filled from StubServer. It then
 * checks that clicking cell 0 passes that partner's URL to the link's callback and closes the
 * dialog.
 */
package com.miralix.android.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.Signed;
import com.miralix.android.view.browser.UrlSchemeHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The life partners dialog as a page's miralix:life link opens it: the server's partners fill the
 * grid under the link's title, and a web partner hands its page back to the page's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeParterDialogTest {

    @Test
    public void partnersFromTheServerAndAWebPartnerOpensItsPage() throws Exception {
        // The dialog's partners come from the stub server, so it must be running before the link
        // is handled.
        StubServer.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> opened = new ArrayList<>();
        // The link's last segment is percent-encoded UTF-8; the title assertion below shows it
        // decoded in the dialog.
        assertTrue(UrlSchemeHandler.handleUrl(page, "miralix:life|1|%E7%94%9F%E6%B4%BB", new CallBackInterface() {
            @Override
            public Object callBack(Object url) {
                // Records each URL the dialog hands back, so the list's contents and order can be
                // checked.
                opened.add(url);
                return null;
            }
        }));
        // Polls because the dialog appears only after the server's partner list arrives.
        Signed.until(() -> ShadowDialog.getLatestDialog() instanceof LifeParterDialog);
        LifeParterDialog dialog = (LifeParterDialog) ShadowDialog.getLatestDialog();
        assertEquals("生活", ((TextView) dialog.findViewById(R.id.life_parter_title)).getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gridview_parter);
        // The stub server's list has three partners, so the grid has three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 0 and id 0 pick the first partner, a web partner with a page URL.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // toString on the list gives "[url]", which also proves exactly one URL was passed.
        assertEquals("[http://127.0.0.1:18080/android/life/weather]", opened.toString());
        // The click both passes the URL and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
