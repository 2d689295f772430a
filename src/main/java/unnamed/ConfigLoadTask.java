/*
 * Fetches the config text from activity.workerUrl off the main thread, then caches and applies it
 * on the main thread. With hasCache true, a cached config is assumed to be on screen already, so a
 * failed fetch stays silent and an identical reply is neither rewritten nor reapplied. Without a
 * cache, every reply is stored and applied, and a failure shows a long toast.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calderex.storemcu.MainActivity;

import java.io.IOException;

public class ConfigLoadTask extends AsyncTask<Void, Void, String> {

    private final MainActivity activity;
    private final boolean hasCache;

    public ConfigLoadTask(MainActivity activity, boolean hasCache) {
        this.activity = activity;
        this.hasCache = hasCache;
    }

    @Override
    protected String doInBackground(Void... none) {
        try {
            return TextFetchTask.fetch(activity.workerUrl);
        } catch (IOException e) {
            // Any I/O failure becomes null, which onPostExecute treats as the server being
            // unreachable.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        if (data == null) {
            if (!hasCache) {
                Toast.makeText(activity, "Không kết nối được máy chủ", Toast.LENGTH_LONG).show();
            }
            return;
        }
        SharedPreferences cache = activity.getSharedPreferences("AppCache", Context.MODE_PRIVATE);
        if (!hasCache || !data.equals(cache.getString("cached_json_data", null))) {
            cache.edit().putString("cached_json_data", data).apply();
            activity.applyConfig(data);
        }
    }
}
