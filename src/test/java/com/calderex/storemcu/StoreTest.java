/*
 * Robolectric tests of the store screen against served sample files. They cover the catalogue from
 * the config and from the cache, icon loading, APK download and install, failure toasts, and
 * update offers with version skipping.
 */
package com.calderex.storemcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends StoreTestBase {

    /**
     * Config announcing version 2 with an update URL and no objects; one test derives a version-1
     * variant by text replacement.
     */
    static final String NEWER = "{\"latest_version\": 2, \"update_url\": \"http://localhost:8787/r2/tools/File_Manager.apk\", \"objects\": []}";

    /**
     * Expected install intent, in toUri form, for an APK served through the app's FileProvider.
     */
    static String install(String name) {
        return "content://com.calderex.storemcu.fileprovider/apk/" + name
                + "#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000001;end";
    }

    // FileProvider keeps its roots in a static cache, while Robolectric gives each test another cache dir.
    @Before
    public void clearFileProviderRoots() throws Exception {
        // Cleared through reflection before each test, so FileProvider rebuilds its roots from the
        // current cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void startShowsTheConfiguredCatalogue() throws Exception {
        startWithSample();
        // On start, the only intent started is a delete for the app's own package.
        assertEquals(List.of(delete("com.calderex.storemcu")), startedIntents());
        // The menu lists two folders followed by the CẬP NHẬT entry.
        assertEquals(List.of("XEM TV", "CÔNG CỤ", "CẬP NHẬT"), texts(activity.menuLayout));
        assertEquals(List.of("Truyền Hình Số", "Xem Phim"), texts(activity.appsRecycler));
        TextView iconTile = (TextView) activity.appsRecycler.getChildAt(1);
        // Waits until the second tile's placeholder is replaced by the fetched icon, 48 pixels
        // wide.
        waitFor(() -> ((BitmapDrawable) iconTile.getCompoundDrawables()[1]).getBitmap().getWidth() == 48);
        assertTrue(activity.getSharedPreferences("AppCache", Context.MODE_PRIVATE).getString("cached_json_data", "").contains("tv/Xem_Phim.apk"));
        // Focusing the second menu entry must switch the grid to that folder's single app.
        activity.menuLayout.getChildAt(1).requestFocus();
        idle(0);
        assertEquals(List.of("File Manager"), texts(activity.appsRecycler));
        // With no name mapping, the key "tv/Truyen_Hinh.apk" is expected to give folder "TV" and
        // name "Truyen Hinh".
        activity.applyConfig("{\"objects\": [{\"key\": \"tv/Truyen_Hinh.apk\"}]}");
        idle(0);
        assertEquals(List.of("TV", "CẬP NHẬT"), texts(activity.menuLayout));
        assertEquals(List.of("Truyen Hinh"), texts(activity.appsRecycler));
        // The BLOCK value must start another delete intent for the app's own package.
        activity.applyConfig("{\"trang_thai_v2\": \"BLOCK\", \"objects\": []}");
        assertEquals(List.of(delete("com.calderex.storemcu")), startedIntents());
    }

    @Test
    public void unreachableWorkerWithoutCacheSaysSo() throws Exception {
        start();
        // With no cache and no server, the toast must appear and the menu stay empty.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không kết nối được máy chủ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.menuLayout.getChildCount());
    }

    @Test
    public void unreachableWorkerWithCacheShowsTheCachedCatalogue() throws Exception {
        // Seeds the cache before start, so the catalogue comes from it while the fetch fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppCache", Context.MODE_PRIVATE).edit().putString("cached_json_data",
                "{\"_file_mappings\": {\"phim/a.apk\": \"Phim Hay\"}, \"objects\": [{\"key\": \"phim/a.apk\"}, {\"key\": \"Lone_App.apk\"}]}").commit();
        start();
        CountDownLatch configLoaded = new CountDownLatch(1);
        // The marker runs on the serial executor only after the config task queued before it, so
        // its countdown means the fetch has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(configLoaded::countDown);
        waitFor(() -> configLoaded.getCount() == 0);
        // No toast, because a cache existed.
        assertNull(ShadowToast.getTextOfLatestToast());
        // "phim/a.apk" yields folder PHIM with its mapped name, and a key without a folder goes
        // under KHÁC. The grid shows the first folder.
        assertEquals(List.of("PHIM", "KHÁC", "CẬP NHẬT"), texts(activity.menuLayout));
        assertEquals(List.of("Phim Hay"), texts(activity.appsRecycler));
    }

    @Test
    public void clickOnATileDownloadsAndInstallsIt() throws Exception {
        startWithSample();
        startedIntents();
        // Clicking the first tile must download Truyen_Hinh.apk and start its install intent.
        activity.appsRecycler.getChildAt(0).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(List.of(install("Truyen_Hinh.apk")), startedIntents());
        File file = new File(activity.getExternalCacheDir(), "Truyen_Hinh.apk");
        assertEquals("sample apk: Truyen Hinh\n", Files.readString(file.toPath()));
        // The progress overlay must be hidden once the download ends.
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        // After idle(120000) the downloaded file must be deleted.
        idle(120000);
        assertFalse(file.exists());
    }

    @Test
    public void missingObjectInstallsNothing() throws Exception {
        startWithSample();
        // An object the server lacks: the download fails, a toast shows, no intent starts and no
        // partial file remains.
        activity.applyConfig("{\"objects\": [{\"key\": \"tv/Khong_Co.apk\"}]}");
        idle(0);
        startedIntents();
        activity.appsRecycler.getChildAt(0).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tải xuống thất bại", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), startedIntents());
        assertFalse(new File(activity.getExternalCacheDir(), "Khong_Co.apk").exists());
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        startWithSample();
        startedIntents();
        // A newer version must open a dialog with three buttons, and the positive one must
        // download and install the update URL's file.
        activity.applyConfig(NEWER);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("Tải & Cập nhật", "Để sau", "Bỏ qua bản này")));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(List.of(install("File_Manager.apk")), startedIntents());
    }

    @Test
    public void updateIsOfferedOnlyForANewerUnskippedVersion() {
        start();
        // Version 1 is not newer than the running app, so clicking the CẬP NHẬT entry (first,
        // since objects is empty) only shows a toast.
        activity.applyConfig(NEWER.replace("2,", "1,"));
        activity.menuLayout.getChildAt(0).performClick();
        assertEquals(List.of(), ShadowDialog.getShownDialogs());
        assertEquals("Bạn đang dùng phiên bản mới nhất", ShadowToast.getTextOfLatestToast());
        activity.applyConfig(NEWER);
        // The neutral button stores version 2 as skipped in AppPrefs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(2, activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getInt("ignored_version", 0));
        activity.applyConfig(NEWER);
        // Applying the same config again must open no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
