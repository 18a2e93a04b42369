package com.jalveto.breezepos.driversapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collection;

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
        assertThrows(UnsupportedOperationException.class, () -> paths.remove("app.js"));
    }
}
