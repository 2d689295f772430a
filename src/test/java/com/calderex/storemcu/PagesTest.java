/*
 * Robolectric tests of the non-store pages: batch uninstall of checked apps, tab and pane
 * switching with back navigation, and TextFetchTask's success and failure texts. They drive the
 * activity through StoreTestBase helpers such as start, idle, texts, startedIntents and waitFor.
 */
package com.calderex.storemcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.TextFetchTask;

public class PagesTest extends StoreTestBase {

    @Test
    public void pickedAppsAreUninstalledOneAfterAnother() {
        start();
        // Called only to clear the intents started during start-up, so later assertions see just
        // the ones this test causes.
        startedIntents();
        // With nothing checked, the batch button must start no uninstall and only show its toast.
        activity.batchUninstallButton.performClick();
        assertEquals(List.of(), startedIntents());
        assertEquals("Chưa chọn ứng dụng nào để gỡ", ShadowToast.getTextOfLatestToast());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The shadow labels these packages with their package names, which is why each row below
        // shows the name twice.
        packages.addPackage("com.example.one");
        packages.addPackage("com.example.two");
        // Clicking the manager tab reloads the installed list through TabFocusListener mode 0.
        activity.managerTab.performClick();
        idle(0);
        assertEquals(List.of("☐  com.example.one\ncom.example.one", "☐  com.example.two\ncom.example.two"),
                texts(activity.installedAppsRecycler));
        // Clicking both rows checks both packages through ClickHandler mode 7.
        activity.installedAppsRecycler.getChildAt(0).performClick();
        activity.installedAppsRecycler.getChildAt(1).performClick();
        idle(0);
        assertEquals("☑  com.example.two\ncom.example.two", texts(activity.installedAppsRecycler).get(1));
        activity.batchUninstallButton.performClick();
        // Only the first checked package is uninstalled right away; the second stays queued and
        // the checks are cleared.
        assertEquals(List.of(delete("com.example.one")), startedIntents());
        assertTrue(activity.pendingApps.isEmpty());
        packages.deletePackage("com.example.one");
        // Calling onResume by hand stands for returning from the uninstall screen. The next queued
        // package must then be uninstalled, after a delete intent for the app's own package.
        activity.onResume();
        assertEquals(List.of(delete("com.calderex.storemcu"), delete("com.example.two")), startedIntents());
        packages.deletePackage("com.example.two");
        activity.onResume();
        // Once both packages are deleted and idle(400) has run, the installed list must be empty.
        idle(400);
        assertEquals(0, activity.installedAdapter.getItemCount());
    }

    @Test
    public void tabsAndPanesSwitchOnFocusAndBackReturnsToTheStore() throws Exception {
        startWithSample();
        TextView[] tabs = {activity.storeTab, activity.managerTab, activity.toolsTab, activity.contactTab};
        View[] pages = {activity.storeLayout, activity.managerLayout, activity.toolsLayout, activity.contactLayout};
        // Focusing each tab in turn must leave exactly that tab's page shown.
        for (int tab = 3; tab >= 0; tab--) {
            tabs[tab].requestFocus();
            for (int page = 0; page < 4; page++) {
                assertEquals(tab == page, pages[page].isShown());
            }
        }
        // The utilities page must be visible first, since isShown is true only when every ancestor
        // is visible.
        activity.toolsTab.requestFocus();
        activity.iptvMenu.requestFocus();
        assertTrue(activity.iptvScroll.isShown());
        assertFalse(activity.appCodeRecycler.isShown());
        activity.appCodeMenu.requestFocus();
        assertFalse(activity.iptvScroll.isShown());
        // The table fills on a later layout pass, so the test waits for its two rows that have
        // codes.
        waitFor(() -> activity.appCodeRecycler.getChildCount() == 2);
        assertEquals(List.of("File Manager   —   CODE: 5678", "Xem Phim   —   CODE: 1234"), texts(activity.appCodeRecycler));
        // The first back from a non-store page returns to the store without finishing; the second,
        // from the store, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.storeLayout.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textFetchShowsTheTextOrSaysItCannot() throws Exception {
        startWithSample();
        TextView served = new TextView(activity), unserved = new TextView(activity);
        // The served file's text is shown as is, while a request to port 1 fails to connect and
        // shows the fixed failure text.
        new TextFetchTask(served).execute("http://localhost:8787/r2/tv/Xem_Phim.apk");
        new TextFetchTask(unserved).execute("http://localhost:1/");
        // Waiting only on the failing view is enough, because both tasks run in order on
        // AsyncTask's default serial executor.
        waitFor(() -> unserved.length() > 0);
        assertEquals("sample apk: Xem Phim\n", served.getText().toString());
        assertEquals("Không tải được nội dung.", unserved.getText().toString());
    }
}
