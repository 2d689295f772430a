/*
 * Downloads one icon bitmap off the main thread and puts it above a tile's text in place of the
 * placeholder. The URL is kept so the bitmap is applied only if the tile's tag still holds that
 * URL. This drops icons that arrive after the view was rebound to another app.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IconFetchTask extends AsyncTask<String, Void, Bitmap> {

    private final TextView tile;
    private String url;

    public IconFetchTask(TextView tile) {
        this.tile = tile;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        url = urls[0];
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data that is not an image, which is then handled like
            // a failed download.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && url.equals(tile.getTag())) {
            Drawable icon = new BitmapDrawable(tile.getResources(), bitmap);
            // Copies the placeholder's bounds so the icon is drawn at the same size;
            // setCompoundDrawables needs bounds set beforehand.
            icon.setBounds(tile.getCompoundDrawables()[1].getBounds());
            tile.setCompoundDrawables(null, icon, null, null);
        }
    }
}
