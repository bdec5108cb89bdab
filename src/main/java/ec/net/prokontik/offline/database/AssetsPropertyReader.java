/*
 * Loads Java properties from a named file in the app's assets into one Properties set that the
 * reader keeps for its whole life. A failed open or load is logged, and the set is returned as it
 * stands. Callers therefore get an empty or earlier-filled set rather than an exception.
 */
package ec.net.prokontik.offline.database;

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
 
    /**
     * Returns properties from assets directory.
     * 
     * @param fileName name of the file in the assets directory
     * @return Properties set from file.
     */
    public Properties getProperties(String fileName) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);
            try {
                // A second call adds to the same set, so keys from an earlier file stay unless the
                // new file sets them again.
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        }
        catch (IOException e) {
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
