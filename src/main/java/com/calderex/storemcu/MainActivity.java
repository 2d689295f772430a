/*
 * Hosts a store screen that first compares the SHA-256 digests of the package's signing
 * certificates with two expected values, then checks debugger and build strings, and only then
 * inflates its layout and wires tabs, menus, three RecyclerViews and their focus and key handlers.
 * Configuration JSON comes from the AppCache preference or from ConfigLoadTask and passes through
 * applyConfig, which fills the folder, name, icon and grouping maps and then calls rebuildMenu to
 * draw the folder menu. Package removals chain through uninstallPackage and onResume using
 * pendingUninstall and uninstallQueue. installApk passes a downloaded file to the installer, and
 * onDestroy deletes leftover .apk files from the external cache.
 */
package com.calderex.storemcu;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityTask;
import unnamed.AppDialog;
import unnamed.AppEntry;
import unnamed.AppListAdapter;
import unnamed.BackCallback;
import unnamed.BaseActivity;
import unnamed.ButtonFocusListener;
import unnamed.ClickHandler;
import unnamed.ConfigLoadTask;
import unnamed.ContextReadyListener;
import unnamed.DelayedTask;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.FolderFocusListener;
import unnamed.KeyHandler;
import unnamed.LaterClickListener;
import unnamed.SkipVersionListener;
import unnamed.StateSaver;
import unnamed.TabFocusListener;
import unnamed.TextFetchTask;
import unnamed.UpdateClickListener;
import unnamed.ViewFocusListener;

public class MainActivity extends BaseActivity {

    /**
     * Set by a native call during construction; this only works because the static block loads the
     * storemcu library when the class is initialized, before any instance field initializer runs.
     */
    public final String workerUrl = getWorkerUrl();

    public final String r2Url = getR2Url();

    /**
     * Preferred folder order from the first order array applyConfig finds; rebuildMenu matches
     * these names against groupedApps keys ignoring case.
     */
    public final ArrayList<String> folderOrder = new ArrayList<>();
    /**
     * Folder key to menu label; rebuildMenu falls back to the upper-cased key when a folder has no
     * entry.
     */
    public final LinkedHashMap<String, String> folderNames = new LinkedHashMap<>();
    /**
     * Object key to display name; keys without an entry get a name derived from the file name.
     */
    public final LinkedHashMap<String, String> fileNames = new LinkedHashMap<>();
    /**
     * Unlike the other mappings, cleared only when a config supplies an icons object, so earlier
     * entries survive a config that has none.
     */
    public final LinkedHashMap<String, String> customIcons = new LinkedHashMap<>();
    public View placeholderView = null;
    public final ArrayList<String> pendingApps = new ArrayList<>();
    /**
     * Set by uninstallPackage and consumed by onResume, which runs when the system uninstall
     * screen closes and then continues the queue.
     */
    public boolean pendingUninstall = false;
    /**
     * Packages still to remove; onResume takes one from the front per return, so removal keeps
     * list order.
     */
    public final ArrayList<String> uninstallQueue = new ArrayList<>();
    public final ArrayList<String> unusedList = new ArrayList<>();
    /**
     * Defaults to 1 and changes only when a config has both latest_version and update_url.
     */
    public int latestVersion = 1;
    public String updateUrl = "";
    /**
     * Once true, every onResume calls uninstallSelf again, so the prompt reappears each time the
     * activity returns to the foreground.
     */
    public boolean selfUninstallStarted = false;

    static {
        System.loadLibrary("storemcu");
    }

    public native String getWorkerUrl();
    public native String getR2Url();

    public LinearLayout menuLayout, storeLayout, managerLayout, contactLayout, progressLayout, toolsLayout;
    public TextView storeTab, managerTab, contactTab, toolsTab;
    public RecyclerView appsRecycler, installedAppsRecycler, appCodeRecycler;
    public Button batchUninstallButton;
    public ProgressBar progressBar;
    public TextView progressText;

    public TextView appCodeMenu, iptvMenu, gameMenu;
    public ScrollView iptvScroll, gameScroll;
    public TextView iptvText, gameText;
    public AppListAdapter adapter, installedAdapter;

    /**
     * Folder key to its entries, in the order folders first appear in the objects array;
     * applyConfig clears and rebuilds it on each successful parse.
     */
    public final LinkedHashMap<String, List<AppEntry>> groupedApps = new LinkedHashMap<>();
    /**
     * The list the store grid shows; rebuildMenu points it at the first folder drawn and notifies
     * the adapter.
     */
    public List<AppEntry> currentApps = new ArrayList<>();

    /**
     * Both registrations happen at construction, so they are in place before onCreate runs.
     */
    public MainActivity() {
        stateController.registry.registerProvider("androidx:appcompat", new StateSaver(this));
        addContextReadyListener(new ContextReadyListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Stays false unless a certificate digest matches one of the two expected values; any
            // exception during the lookup also leads to uninstallSelf.
            boolean signatureValid = false;
            // API 28 and later read signingInfo; older releases read the legacy signatures array.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 134217728);
                Signature[] signingCertHistory = null;
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    // With several signers the current signer set is checked; with one signer its
                    // whole rotation history is checked, so a matching earlier certificate also
                    // passes.
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        signingCertHistory = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        signingCertHistory = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                }
                if (signingCertHistory != null) {
                    for (Signature signature : signingCertHistory) {
                        // Each certificate's bytes are hashed and written as 64 upper-case hex
                        // characters, two per byte; a Byte argument to %02X prints unsigned, so -1
                        // becomes FF and 10 becomes 0A, matching the fixed strings exactly.
                        MessageDigest md = MessageDigest.getInstance("SHA-256");
                        md.update(signature.toByteArray());
                        byte[] publicKey = md.digest();
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : publicKey) {
                            hexString.append(String.format("%02X", b));
                        }
                        String signHash = hexString.toString();
                        if ("7CF2B03C86D19E00AEFE706C174AC7BA5592B13C3BD2D7EBA974DD25004364EE".equals(signHash)
                                || "178DEAA3EC39E9B4F6CE42BBD21D1DDDBE4D4958D90F44789ECCDA09DCB8A9A1".equals(signHash)) {
                            signatureValid = true;
                            break;
                        }
                    }
                }
            } else {
                // Same digest and comparison as above, applied to each entry of the legacy
                // signatures array.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 64);
                Signature[] signatures = null;
                if (packageInfo != null) {
                    signatures = packageInfo.signatures;
                }
                if (signatures != null) {
                    for (Signature signature : signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA-256");
                        md.update(signature.toByteArray());
                        byte[] publicKey = md.digest();
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : publicKey) {
                            hexString.append(String.format("%02X", b));
                        }
                        String signHash = hexString.toString();
                        if ("7CF2B03C86D19E00AEFE706C174AC7BA5592B13C3BD2D7EBA974DD25004364EE".equals(signHash)
                                || "178DEAA3EC39E9B4F6CE42BBD21D1DDDBE4D4958D90F44789ECCDA09DCB8A9A1".equals(signHash)) {
                            signatureValid = true;
                            break;
                        }
                    }
                }
            }
            if (!signatureValid) {
                uninstallSelf();
            }
        } catch (Exception e) {
            uninstallSelf();
        }

        // A connected debugger or the debuggable flag in the application info ends the activity
        // and then the whole process.
        if (Debug.isDebuggerConnected() || (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            finish();
            System.exit(0);
        }
        // Build strings are lower-cased before matching, so a model of Emulator matches too; any
        // of these emulator markers exits the process as above.
        String hardware = Build.HARDWARE.toLowerCase();
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || fingerprint.startsWith("generic") || model.contains("google_sdk") || model.contains("emulator")) {
            finish();
            System.exit(0);
        }

        setContentView(R.layout.activity_main);

        // ActivityTask selector 0 runs once on the main thread 150000 ms, that is 150 seconds,
        // after creation.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 0), 150000L);

        storeTab = findViewById(R.id.tabCuaHang);
        managerTab = findViewById(R.id.tabQuanLyApp);
        storeLayout = findViewById(R.id.layoutStore);
        managerLayout = findViewById(R.id.layoutManager);
        menuLayout = findViewById(R.id.layoutMenu);
        appsRecycler = findViewById(R.id.recyclerApps);
        installedAppsRecycler = findViewById(R.id.recyclerInstalledApps);
        batchUninstallButton = findViewById(R.id.btnBatchUninstall);
        progressLayout = findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.txtProgress);
        contactTab = findViewById(R.id.tabLienHe);
        contactLayout = findViewById(R.id.layoutContact);

        // Four-column grid; setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size, and up to 20 off-screen item views are cached.
        appsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        appsRecycler.setHasFixedSize(true);
        appsRecycler.setItemViewCacheSize(20);
        // The second AppListAdapter argument picks the mode per list: 0 for the store grid, 2 for
        // installed apps, 1 for the code table.
        adapter = new AppListAdapter(this, 0);
        appsRecycler.setAdapter(adapter);

        installedAppsRecycler.setLayoutManager(new LinearLayoutManager(this));
        installedAdapter = new AppListAdapter(this, 2);
        installedAppsRecycler.setAdapter(installedAdapter);

        toolsTab = findViewById(R.id.tabTienIch);
        toolsLayout = findViewById(R.id.layoutTienIch);
        appCodeMenu = findViewById(R.id.menuAppCode);
        iptvMenu = findViewById(R.id.menuIptv);

        // Lấy cả Bảng Code lẫn Khung IPTV
        appCodeRecycler = findViewById(R.id.recyclerAppCode);
        iptvScroll = findViewById(R.id.scrollIptvText);
        iptvText = findViewById(R.id.txtNoiDungIptv);

        // Lấy các view của Game
        gameMenu = findViewById(R.id.menuGame);
        gameScroll = findViewById(R.id.scrollGameText);
        gameText = findViewById(R.id.txtNoiDungGame);

        appCodeRecycler.setLayoutManager(new LinearLayoutManager(this));
        AppListAdapter codeAdapter = new AppListAdapter(this, 1);
        appCodeRecycler.setAdapter(codeAdapter);

        // CHẠY TẢI 2 LINK PASTEBIN
        new TextFetchTask(iptvText).execute("https://pastebin.com/raw/PsrdzfUY");
        new TextFetchTask(gameText).execute("https://pastebin.com/raw/pE5xYiLs");

        storeTab.setBackgroundColor(Color.parseColor("#2563eb"));

        // Down from the tools tab goes to the app code menu; the contact tab points down to
        // itself, so pressing down there keeps focus in place.
        toolsTab.setNextFocusDownId(R.id.menuAppCode);
        contactTab.setNextFocusDownId(R.id.tabLienHe);

        // TabFocusListener selectors 0 to 6 are one per tab or side menu item; ClickHandler
        // selectors 0 to 3 are the tabs, and 4, 5 and 6 are used later for folder entries, the
        // update entry and the batch button.
        storeTab.setOnFocusChangeListener(new TabFocusListener(this, 6));
        managerTab.setOnFocusChangeListener(new TabFocusListener(this, 0));
        toolsTab.setOnFocusChangeListener(new TabFocusListener(this, 1));
        contactTab.setOnFocusChangeListener(new TabFocusListener(this, 2));

        storeTab.setOnClickListener(new ClickHandler(this, 0));
        managerTab.setOnClickListener(new ClickHandler(this, 1));
        toolsTab.setOnClickListener(new ClickHandler(this, 2));
        contactTab.setOnClickListener(new ClickHandler(this, 3));

        // THIẾT LẬP PHÍM ĐIỀU HƯỚNG CHO MENU BÊN TRÁI
        appCodeMenu.setNextFocusUpId(R.id.tabTienIch);
        iptvMenu.setNextFocusUpId(R.id.menuAppCode);
        gameMenu.setNextFocusUpId(R.id.menuIptv);

        // BẢN ĐỒ ĐIỀU HƯỚNG TỪ BÊN TRÁI SANG BÊN PHẢI
        appCodeMenu.setNextFocusRightId(R.id.recyclerAppCode);
        iptvMenu.setNextFocusRightId(R.id.scrollIptvText);
        gameMenu.setNextFocusRightId(R.id.scrollGameText);

        // KeyHandler selectors 0 and 1 go to the two text scroll views and 2 to the batch button.
        gameScroll.setOnKeyListener(new KeyHandler(0));
        iptvScroll.setOnKeyListener(new KeyHandler(1));

        // GẮN TOÀN BỘ ĐIỆN VÀO MENU
        appCodeMenu.setOnFocusChangeListener(new TabFocusListener(this, 3));
        iptvMenu.setOnFocusChangeListener(new TabFocusListener(this, 4));
        gameMenu.setOnFocusChangeListener(new TabFocusListener(this, 5));

        // A non-empty cache is applied at once so the menu appears before the network result, and
        // ConfigLoadTask still runs with true; with no cache it runs with false.
        final String cachedData = getSharedPreferences("AppCache", MODE_PRIVATE).getString("cached_json_data", null);
        if (cachedData != null && !cachedData.isEmpty()) {
            applyConfig(cachedData);
            new ConfigLoadTask(this, true).execute();
        } else {
            new ConfigLoadTask(this, false).execute();
        }

        batchUninstallButton.setFocusable(true);
        batchUninstallButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ef4444")));

        batchUninstallButton.setOnFocusChangeListener(new ButtonFocusListener(0));

        batchUninstallButton.setOnClickListener(new ClickHandler(this, 6));
        batchUninstallButton.setOnKeyListener(new KeyHandler(2));

        // Up from the batch button returns to the manager tab.
        batchUninstallButton.setNextFocusUpId(R.id.tabQuanLyApp);

        // The callback is tied to this activity's lifecycle.
        getBackDispatcher().addCallback(new BackCallback(this), this);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dọn dẹp file rác lúc tắt app cho nhẹ máy
        try {
            // getExternalCacheDir and listFiles can both return null, so each is checked; only
            // regular files whose name ends in .apk in any case are deleted, and the delete result
            // is ignored.
            File dir = getExternalCacheDir();
            if (dir != null && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile() && f.getName().toLowerCase().endsWith(".apk")) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Repeats the uninstall prompt on every resume after uninstallSelf has run once.
        if (selfUninstallStarted) {
            uninstallSelf();
        }
        // The flag is cleared first, so the chain continues only if uninstallPackage sets it
        // again; whether the user confirmed or cancelled is not checked. With queue [a, b]: one
        // resume removes a, the next removes b, and the one after finds it empty and schedules
        // ActivityTask selector 4 after 400 ms.
        if (pendingUninstall) {
            pendingUninstall = false;
            if (!uninstallQueue.isEmpty()) {
                uninstallPackage(uninstallQueue.remove(0));
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 4), 400L);
            }
        }
    }

    /**
     * Display order comes from two passes: each folderOrder name takes the first groupedApps key
     * equal to it ignoring case, then remaining keys follow in insertion order. Example: order
     * [games] with groups Tools then Games gives Games, Tools.
     */
    public final void rebuildMenu() {
        menuLayout.removeAllViews();
        ArrayList<String> displayFolders = new ArrayList<>();
        for (String f : folderOrder) {
            for (String ex : groupedApps.keySet()) {
                // The contains check stops duplicates when folderOrder repeats a name or holds two
                // spellings of one folder, such as games and GAMES both matching Games.
                if (ex.equalsIgnoreCase(f) && !displayFolders.contains(ex)) {
                    displayFolders.add(ex);
                    break;
                }
            }
        }
        for (String ex : groupedApps.keySet()) {
            if (!displayFolders.contains(ex)) {
                displayFolders.add(ex);
            }
        }
        boolean isFirst = true;
        for (String folder : displayFolders) {
            // Folders with no entries get no menu item, so the first drawn folder is always
            // non-empty.
            if (!groupedApps.containsKey(folder) || groupedApps.get(folder).isEmpty()) {
                continue;
            }
            TextView tv = new TextView(this);
            tv.setId(View.generateViewId());
            // Label comes from folderNames when present, else the key in upper case, so Games
            // shows as GAMES.
            String dispName = folderNames.containsKey(folder) ? folderNames.get(folder) : folder.toUpperCase();
            tv.setText(dispName);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(18F);
            tv.setPadding(30, 20, 30, 20);
            tv.setFocusable(true);
            tv.setClickable(true);
            tv.setOnFocusChangeListener(new FolderFocusListener(this, tv, folder));
            tv.setOnClickListener(new ClickHandler(this, 4));
            menuLayout.addView(tv);
            // Only the first drawn folder links focus up to the store tab and fills the grid;
            // later folders reach the grid through their FolderFocusListener.
            if (isFirst) {
                tv.setNextFocusUpId(R.id.tabCuaHang);
                currentApps = groupedApps.get(folder);
                adapter.notifyDataSetChanged();
                isFirst = false;
            }
        }
        // The update entry is appended after all folders and is drawn even when no folder has
        // entries.
        TextView btnUpdate = new TextView(this);
        btnUpdate.setText("CẬP NHẬT");
        btnUpdate.setTextColor(Color.parseColor("#facc15"));
        btnUpdate.setTextSize(18F);
        btnUpdate.setPadding(30, 20, 30, 20);
        btnUpdate.setFocusable(true);
        btnUpdate.setClickable(true);
        btnUpdate.setOnFocusChangeListener(new ViewFocusListener(this, btnUpdate, 2));
        btnUpdate.setOnClickListener(new ClickHandler(this, 5));
        menuLayout.addView(btnUpdate);
    }

    public final void uninstallPackage(String pkgName) {
        // The flag is set before launching, so the resume that follows the system screen knows to
        // continue the queue.
        pendingUninstall = true;
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pkgName));
        startActivity(intent);
    }

    /**
     * Three buttons: positive carries downloadUrl in an UpdateClickListener, neutral carries
     * serverVersion in a SkipVersionListener, negative uses LaterClickListener selector 0; focus
     * goes to the positive button after show.
     */
    public final void showUpdateDialog(String downloadUrl, int serverVersion) {
        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.title = "CẬP NHẬT ỨNG DỤNG";
        params.message = "Đã có phiên bản mới. Cập nhật ngay không?";
        params.positiveText = "Tải & Cập nhật";
        params.positiveListener = new UpdateClickListener(this, downloadUrl);
        params.negativeText = "Để sau";
        params.negativeListener = new LaterClickListener(0);
        params.neutralText = "Bỏ qua bản này";
        params.neutralListener = new SkipVersionListener(this, serverVersion);
        AppDialog dialog = builder.create();
        dialog.show();
        dialog.controller.positiveButton.requestFocus();
    }

    /**
     * The flag is set first so onResume repeats the prompt, and the content is replaced by an
     * empty View so no store UI shows while the prompt is pending.
     */
    public final void uninstallSelf() {
        selfUninstallStarted = true;
        setContentView(new View(this));

        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Errors outside the order block jump to the final catch and leave state partly updated: the
     * three maps cleared at the start stay as far as they were refilled, and groupedApps and the
     * menu keep their previous contents if parsing fails before they are rebuilt.
     */
    public final void applyConfig(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject rootCodes = json.optJSONObject("codes");
            folderOrder.clear();
            folderNames.clear();
            fileNames.clear();

            try {
                // For each key in this order, four places are tried: a root array, a codes array,
                // a root string holding array text, a codes string; the first hit wins. Example:
                // only order holding the string ["Games","Tools"] gives folderOrder [Games,
                // Tools].
                String[] possibleKeys = {"_folder_order", "_order", "order", "folder_order", "folderOrder"};
                JSONArray targetOrderArray = null;
                for (String key : possibleKeys) {
                    if (json.has(key) && json.optJSONArray(key) != null) {
                        targetOrderArray = json.optJSONArray(key);
                        break;
                    } else if (rootCodes != null && rootCodes.has(key) && rootCodes.optJSONArray(key) != null) {
                        targetOrderArray = rootCodes.optJSONArray(key);
                        break;
                    } else if (json.has(key) && json.optString(key, "").trim().startsWith("[")) {
                        targetOrderArray = new JSONArray(json.getString(key));
                        break;
                    } else if (rootCodes != null && rootCodes.has(key) && rootCodes.optString(key, "").trim().startsWith("[")) {
                        targetOrderArray = new JSONArray(rootCodes.getString(key));
                        break;
                    }
                }
                // Order errors are caught here, so a malformed order still lets the rest of the
                // config load.
                if (targetOrderArray != null) {
                    for (int i = 0; i < targetOrderArray.length(); i++) {
                        folderOrder.add(targetOrderArray.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the exact value BLOCK stops processing, before any update check or list
            // rebuild.
            if (json.has("trang_thai_v2") && json.getString("trang_thai_v2").equals("BLOCK")) {
                uninstallSelf();
                return;
            }

            // The dialog shows only if the server version exceeds both the installed versionCode
            // and the stored ignored_version and the URL is non-empty. Example: installed 3,
            // ignored 4: server 4 shows nothing, server 5 shows it. If the package lookup fails,
            // currentVer stays 1.
            if (json.has("latest_version") && json.has("update_url")) {
                latestVersion = json.getInt("latest_version");
                updateUrl = json.getString("update_url");
                int currentVer = 1;
                try {
                    currentVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (Exception ignored) {}
                int ignoredVer = getSharedPreferences("AppPrefs", MODE_PRIVATE).getInt("ignored_version", 0);
                if (latestVersion > currentVer && latestVersion > ignoredVer && !updateUrl.isEmpty()) {
                    showUpdateDialog(updateUrl, latestVersion);
                }
            }

            // The underscored key is preferred, with the camelCase key as fallback; the same
            // pattern holds for file names and icons.
            JSONObject oldFolderMappings = json.optJSONObject("_folder_mappings");
            if (oldFolderMappings == null) oldFolderMappings = json.optJSONObject("folderMappings");
            if (oldFolderMappings != null) {
                Iterator<String> keys = oldFolderMappings.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    folderNames.put(k, oldFolderMappings.getString(k));
                }
            }
            JSONObject fileMappings = json.optJSONObject("_file_mappings");
            if (fileMappings == null) fileMappings = json.optJSONObject("fileMappings");
            if (fileMappings != null) {
                Iterator<String> keys = fileMappings.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    fileNames.put(k, fileMappings.getString(k));
                }
            }
            JSONObject fileIcons = json.optJSONObject("_custom_icons");
            if (fileIcons == null) fileIcons = json.optJSONObject("icons");
            if (fileIcons != null) {
                customIcons.clear();
                Iterator<String> keys = fileIcons.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    customIcons.put(k, fileIcons.getString(k));
                }
            }
            // getJSONArray throws if objects is missing, which reaches the outer catch before
            // groupedApps is cleared.
            JSONArray objectsArray = json.getJSONArray("objects");
            groupedApps.clear();
            for (int i = 0; i < objectsArray.length(); i++) {
                JSONObject obj = objectsArray.getJSONObject(i);
                String key = obj.getString("key");
                // Suffix checks are case-sensitive, so a key ending in .PNG is still listed as an
                // app.
                if (key.endsWith(".json") || key.endsWith(".png") || key.endsWith(".jpg") || key.endsWith(".keep")) {
                    continue;
                }
                // Example: Games/My_App.apk gives folder Games and name My App; solo.apk has one
                // part, so its folder is Khác; a/b/c.apk uses folder a and file c.apk.
                String[] parts = key.split("/");
                String folder = parts.length >= 2 ? parts[0] : "Khác";
                String filename = parts[parts.length - 1];
                String origName = filename.replace(".apk", "").replace("_", " ");
                String displayName = fileNames.containsKey(key) ? fileNames.get(key) : origName;
                String code = "";
                // A code field on the object wins over codes[key]; with neither, the code is an
                // empty string.
                if (obj.has("code")) {
                    code = obj.optString("code", "");
                } else if (rootCodes != null && rootCodes.has(key)) {
                    code = rootCodes.optString(key, "");
                }
                if (!groupedApps.containsKey(folder)) {
                    groupedApps.put(folder, new ArrayList<AppEntry>());
                }
                AppEntry entry = new AppEntry();
                entry.name = displayName;
                entry.key = key;
                entry.code = code;
                groupedApps.get(folder).add(entry);
            }
            // Reached only when every object parsed, so the menu always reflects a complete
            // grouping.
            rebuildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file returns silently. The authority must match a FileProvider declared for this
     * package, or getUriForFile throws. The read grant lets the installer open the content URI,
     * and DelayedTask selector 6 receives the file 120000 ms later.
     */
    public static void installApk(MainActivity activity, File file) {
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String authority = activity.getPackageName() + ".fileprovider";
        Uri uri = FileProvider.getUriForFile(activity, authority, file);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(6, file), 120000L);
    }
}
