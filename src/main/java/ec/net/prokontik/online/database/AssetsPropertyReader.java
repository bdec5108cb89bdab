/*
 * Loads key/value settings from a file bundled in the app's assets into one Properties object that
 * the reader keeps and returns. Because that object is reused, loading a second file merges its
 * keys into the first, and a repeated key takes the later file's value.
 */
package ec.net.prokontik.online.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class AssetsPropertyReader {
    private Context context;
    private Properties properties;
    private OutputStream out;

    public AssetsPropertyReader(Context context) {
        this.context = context;
        properties = new Properties();
    }

    public Properties getProperties(String fileName) {
        try {
            //get the assets from the assets folder
            AssetManager assetManager = context.getAssets();
            //load the properties file
            try (InputStream inputStream = assetManager.open(fileName)) {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, so the caller gets whatever was loaded
            // before, which may be nothing.
            Log.e("AssetsPropertyReader", e.toString());
        }
        return properties;
    }

    public OutputStream getOut() {
        return out;
    }

    public void setOut(OutputStream out) {
        this.out = out;
    }
}
