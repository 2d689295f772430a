/*
 * Downloads a URL's body as UTF-8 text and shows it in a TextView, or a fixed message on failure.
 * The static fetch is shared with ConfigLoadTask, so both read responses the same way.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TextFetchTask extends AsyncTask<String, Void, String> {

    private final TextView view;

    public TextFetchTask(TextView view) {
        this.view = view;
    }

    static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read only returns 0 for an empty buffer, so with this 8192-byte buffer the loop ends
            // exactly at end of stream (-1).
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Decoding the whole body at once avoids splitting a multi-byte character across two
            // reads.
            return body.toString("UTF-8");
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return fetch(urls[0]);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        view.setText(text != null ? text : "Không tải được nội dung.");
    }
}
