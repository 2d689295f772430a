/*
 * Downloads an APK into the external cache dir while showing a progress bar, then hands the file
 * to MainActivity.installApk. The class is also its own click listener for dialogs and views. Each
 * click builds and executes a fresh task, because an AsyncTask can execute only once. The listener
 * instance itself is never executed, so it can be clicked any number of times.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.calderex.storemcu.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateClickListener extends AsyncTask<Void, Integer, File>
        implements DialogInterface.OnClickListener, View.OnClickListener {

    private final MainActivity activity;
    private final String url;

    public UpdateClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new UpdateClickListener(activity, url).execute();
    }

    @Override
    public void onClick(View view) {
        new UpdateClickListener(activity, url).execute();
    }

    @Override
    protected void onPreExecute() {
        // Resets the bar to 0% before showing it, so the previous download's percentage does not
        // flash up.
        onProgressUpdate(0);
        activity.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected File doInBackground(Void... none) {
        // Named after the URL's last path segment, so ".../tools/File_Manager.apk" becomes
        // File_Manager.apk. A later download with the same name overwrites it.
        File file = new File(activity.getExternalCacheDir(), Uri.parse(url).getLastPathSegment());
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength is -1 when the server sends no length; then no progress is
            // published and the bar stays at 0%.
            long total = connection.getContentLength(), done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Computed in long before dividing, so 3,000,000 of 4,000,000 bytes gives
                        // 75 without int overflow.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            return file;
        } catch (IOException e) {
            // Removes a partly written file so a failed download leaves nothing in the cache dir.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        activity.progressBar.setProgress(percent[0]);
        activity.progressText.setText("Đang tải xuống... " + percent[0] + "%");
    }

    @Override
    protected void onPostExecute(File file) {
        // The overlay is hidden on both success and failure.
        activity.progressLayout.setVisibility(View.GONE);
        if (file != null) {
            MainActivity.installApk(activity, file);
        } else {
            Toast.makeText(activity, "Tải xuống thất bại", Toast.LENGTH_LONG).show();
        }
    }
}
