/*
 * Checks the packed-asset reader against its fixed contents: the list of packed paths, that
 * readAsset and openAsset agree for each packed path tried, and that a path not packed gives null
 * from both.
 */
package com.jalveto.breezepos.driversapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetCryptImplTest {

    private final AssetCryptImpl assetCrypt = new AssetCryptImpl();

    @Test
    public void listsThePackedPathsReadOnly() {
        Collection<String> paths = assetCrypt.getAssetPaths();
        assertEquals(61, paths.size());
        assertTrue(paths.contains("ti.main.js"));
        assertTrue(paths.contains("app.js"));
        assertTrue(paths.contains("ti.internal/bootstrap.json"));
        // The returned collection is read-only, so removing a path must throw rather than change
        // the reader's list.
        assertThrows(UnsupportedOperationException.class, () -> paths.remove("app.js"));
    }

    @Test
    public void readsAndOpensAPackedAssetByItsRange() throws IOException {
        assertServed("app.js", 1280);
        assertServed("ti.main.js", 359008);
    }

    @Test
    public void givesNullForAPathThatIsNotPacked() {
        assertNull(assetCrypt.readAsset("nothing.js"));
        assertNull(assetCrypt.openAsset("nothing.js"));
    }

    @Test
    public void servesAProductionAppWithNoDebuggerConnected() throws IOException {
        // Building a TiApplication sets the static instance that getInstance returns, so this read
        // runs with an app present whose deploy type is production.
        new TiApplication("production");
        assertServed("app.js", 1280);
    }

    /**
     * length is the char count of the decoded text, such as 1280 for app.js, and openAsset must
     * yield exactly the UTF-8 bytes of that same text.
     */
    private void assertServed(String path, int length) throws IOException {
        String text = assetCrypt.readAsset(path);
        assertEquals(length, text.length());
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), assetCrypt.openAsset(path).readAllBytes());
    }
}
