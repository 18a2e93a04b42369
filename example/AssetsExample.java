import com.jalveto.breezepos.driversapp.AssetCryptImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Does Titanium's part and no more: creates the asset reader, then prints the packed paths when
 * given no arguments, or for each path given, what readAsset and openAsset hand back.
 */
public class AssetsExample {

    /**
     * With no arguments only the path list is printed, since the loop below has nothing to visit.
     */
    public static void main(String[] args) throws IOException {
        AssetCryptImpl assetCrypt = new AssetCryptImpl();
        if (args.length == 0) {
            assetCrypt.getAssetPaths().forEach(System.out::println);
        }
        for (String path : args) {
            String text = assetCrypt.readAsset(path);
            // A path that is not packed gives null, so openAsset is not tried for it.
            if (text == null) {
                System.out.println(path + ": not packed");
                continue;
            }
            try (InputStream stream = assetCrypt.openAsset(path)) {
                // The two counts differ when the text is not ASCII: length counts UTF-16 chars,
                // while the stream gives UTF-8 bytes.
                System.out.println(path + ": readAsset " + text.length() + " chars, openAsset "
                        + stream.readAllBytes().length + " bytes");
            }
        }
    }
}
