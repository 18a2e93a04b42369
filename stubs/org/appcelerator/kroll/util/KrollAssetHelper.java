// Stands in for Titanium's KrollAssetHelper: only the AssetCrypt type that the app's asset reader implements.
package org.appcelerator.kroll.util;

import java.io.InputStream;
import java.util.Collection;

public class KrollAssetHelper {

    public interface AssetCrypt {
        InputStream openAsset(String path);

        String readAsset(String path);

        Collection<String> getAssetPaths();
    }
}
