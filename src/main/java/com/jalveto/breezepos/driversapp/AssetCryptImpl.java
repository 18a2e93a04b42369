/*
 * Serves the app's packaged script and data files to the Titanium runtime from one in-memory byte
 * pack, using a path-to-range table built at class load to find each file. The three interface
 * methods all use one lookup that maps a path to its offset and length. That slice goes to a
 * decoder found by reflection, and the result is returned as a stream or a UTF-8 string. Before
 * every lookup, a production build checks for an attached debugger and ends the process if one is
 * found. Both static tables are built once and never replaced.
 */
package com.jalveto.breezepos.driversapp;

import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * Holds no instance state; every instance reads the same static pack and table, so any instance
 * returns the same results.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {

    /**
     * Never written after creation; each fetch passes the whole array to the decoder along with an
     * offset and length.
     */
    private static final byte[] assetsBytes = initAssetsBytes();
    private static final Map<String, Range> assets = initAssets();

    /**
     * A slice of the pack: offset is the index of its first byte and length is its byte count.
     */
    private static class Range {
        int offset;
        int length;
        public Range(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }
    }

    /**
     * The pack that the ranges index, up to the end of the last range. The real pack holds the
     * app's scripts, encrypted when the app is built; this source does not, so a blank pack of
     * the same length stands in.
     */
    private static byte[] initAssetsBytes() {
        return new byte[1055632];
    }

    private static Map<String, Range> initAssets() {
        Map<String, Range> assets = new HashMap<>();
        // Ranges sit end to end in the order listed: each offset equals the previous offset plus
        // its length, e.g. 0 + 359008 gives 359008 for the next entry. The last one, 1055616 + 16,
        // ends exactly at the pack's length of 1055632.
        assets.put("ti.main.js", new Range(0, 359008));
        assets.put("alloy/animation.js", new Range(359008, 16));
        assets.put("alloy/CFG.js", new Range(359024, 9936));
        assets.put("alloy/dialogs.js", new Range(368960, 640));
        assets.put("app.js", new Range(369600, 1280));
        assets.put("alloy/backbone.js", new Range(370880, 23712));
        assets.put("alloy/constants.js", new Range(394592, 6704));
        assets.put("alloy/controllers/BaseController.js", new Range(401296, 3536));
        assets.put("alloy/controllers/billCard.js", new Range(404832, 21088));
        assets.put("alloy/controllers/cancelOrderCard.js", new Range(425920, 5584));
        assets.put("alloy/controllers/cancelReasons.js", new Range(431504, 11360));
        assets.put("alloy/controllers/dialog.js", new Range(442864, 18048));
        assets.put("alloy/controllers/historyCard.js", new Range(460912, 13216));
        assets.put("alloy/controllers/index.js", new Range(474128, 2128));
        assets.put("alloy/controllers/keyboard.js", new Range(476256, 26528));
        assets.put("alloy/controllers/login.js", new Range(502784, 5344));
        assets.put("alloy/controllers/main.js", new Range(508128, 4080));
        assets.put("alloy/controllers/map.js", new Range(512208, 41904));
        assets.put("alloy/controllers/menuCard.js", new Range(554112, 9024));
        assets.put("alloy/controllers/newOrdersCard.js", new Range(563136, 6544));
        assets.put("alloy/controllers/returnsCard.js", new Range(569680, 8768));
        assets.put("alloy/controllers/scan.js", new Range(578448, 8912));
        assets.put("alloy/controllers/thankYouCard.js", new Range(587360, 7504));
        assets.put("alloy/controllers/transactionCard.js", new Range(594864, 24752));
        assets.put("alloy/styles/billCard.js", new Range(619616, 10816));
        assets.put("alloy/styles/cancelOrderCard.js", new Range(630432, 8112));
        assets.put("alloy/styles/cancelReasons.js", new Range(638544, 8160));
        assets.put("alloy/styles/dialog.js", new Range(646704, 10592));
        assets.put("alloy/styles/historyCard.js", new Range(657296, 8640));
        assets.put("alloy/styles/index.js", new Range(665936, 5520));
        assets.put("alloy/styles/keyboard.js", new Range(671456, 7616));
        assets.put("alloy/styles/login.js", new Range(679072, 7872));
        assets.put("alloy/styles/main.js", new Range(686944, 6304));
        assets.put("alloy/styles/map.js", new Range(693248, 12112));
        assets.put("alloy/styles/menuCard.js", new Range(705360, 7328));
        assets.put("alloy/styles/newOrdersCard.js", new Range(712688, 7168));
        assets.put("alloy/styles/returnsCard.js", new Range(719856, 8912));
        assets.put("alloy/styles/scan.js", new Range(728768, 9568));
        assets.put("alloy/styles/thankYouCard.js", new Range(738336, 9168));
        assets.put("alloy/styles/transactionCard.js", new Range(747504, 13872));
        assets.put("alloy/sync/localStorage.js", new Range(761376, 1536));
        assets.put("alloy/sync/properties.js", new Range(762912, 1472));
        assets.put("alloy/sync/sql.js", new Range(764384, 9968));
        assets.put("alloy/underscore.js", new Range(774352, 29008));
        assets.put("alloy/widget.js", new Range(803360, 1024));
        assets.put("alloy.js", new Range(804384, 9792));
        assets.put("AppClass.js", new Range(814176, 21008));
        assets.put("BaseClass.js", new Range(835184, 38928));
        assets.put("CommonClass.js", new Range(874112, 86768));
        assets.put("DebugClass.js", new Range(960880, 6496));
        assets.put("FuncClass.js", new Range(967376, 5728));
        assets.put("ListClass.js", new Range(973104, 22544));
        assets.put("localStorageClass.js", new Range(995648, 544));
        assets.put("NotificationsClass.js", new Range(996192, 5680));
        assets.put("PagerClass.js", new Range(1001872, 6288));
        assets.put("paymentMethodsClass.js", new Range(1008160, 12176));
        assets.put("UpdateClass.js", new Range(1020336, 880));
        assets.put("WebsocketClass.js", new Range(1021216, 4816));
        assets.put("ti.cloud/ti.cloud.js", new Range(1026032, 28544));
        assets.put("_app_props_.json", new Range(1054576, 1040));
        assets.put("ti.internal/bootstrap.json", new Range(1055616, 16));
        // Made unmodifiable so the key set handed out by getAssetPaths cannot be used to add or
        // remove entries.
        return Collections.unmodifiableMap(assets);
    }

    @Override
    public InputStream openAsset(String path) {
        final byte[] data = fetchFilteredAssetBytes(path);
        // A path missing from the table yields null, but a decoder failure yields an empty array
        // and so an empty stream rather than null.
        return (data == null) ? null : new ByteArrayInputStream(data);
    }

    @Override
    public String readAsset(String path) {
        final byte[] data = fetchFilteredAssetBytes(path);
        // Same null rule as openAsset; the decoded bytes are read as UTF-8, so an empty array
        // becomes an empty string.
        return (data == null) ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public Collection<String> getAssetPaths() {
        // Returns exactly the keys registered above, in no guaranteed order, not in pack order.
        return assets.keySet();
    }

    private static byte[] fetchFilteredAssetBytes(String path) {
        final TiApplication app = TiApplication.getInstance();
        // When no application instance exists, the ternary yields false,
        // "production".equals(false) is false, and the check is skipped; any deploy type other
        // than production also skips it.
        if("production".equals((app != null) ? app.getAppInfo().getDeployType() : false)) {
            if(Debug.isDebuggerConnected()) {
                Log.e("AssetCryptImpl", "Illegal State. Exit.");
                // Exits with status 1 before any range is read, so nothing is decoded while a
                // debugger is attached.
                System.exit(1);
            }
        }
        // The lookup is exact and case-sensitive: "alloy/CFG.js" matches but "alloy/cfg.js"
        // returns null.
        Range range = assets.get(path);
        return (range == null) ? null : filterDataInRange(assetsBytes, range.offset, range.length);
    }

    // Decoding of the packed range is delegated to TiVerify, looked up by reflection.
    private static byte[] filterDataInRange(byte[] data, int offset, int len) {
	    final Class<?> clazz;
        // Starts as an empty array so that a failed lookup or call still returns a non-null
        // result.
        byte[] dataCopy = new byte[0];
        try {
	        clazz = Class.forName("org.appcelerator.titanium.TiVerify");
	        // Matched by name and by the exact parameter types byte[], int, int; any other
	        // signature throws NoSuchMethodException, which the catch below handles.
	        final Method methodFilterDataInRange = clazz.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
        	// The method receives the whole pack plus this range's offset and length, and its
        	// return value is cast to byte[].
        	dataCopy = (byte[])methodFilterDataInRange.invoke(clazz, data, offset, len);	
        } catch (Exception e) {
            // Catching Exception covers a missing class or method and access errors. It also
            // covers any exception thrown inside the decoder, which arrives wrapped in
            // InvocationTargetException. All of these are logged and the empty array is returned.
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);
        }
        return dataCopy;
    }
}
