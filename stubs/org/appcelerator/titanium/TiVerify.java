// Stands in for Titanium's TiVerify: it decodes nothing and hands back the range's bytes as they are packed.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify {

    public static byte[] filterDataInRange(byte[] data, int offset, int len) {
        return Arrays.copyOfRange(data, offset, offset + len);
    }
}
