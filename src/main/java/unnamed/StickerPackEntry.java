/*
 * Holds a sticker pack's preview image URI and its name, and orders entries by name ignoring case
 * so lists of them sort alphabetically.
 */
package unnamed;

import android.net.Uri;

public class StickerPackEntry implements Comparable {

    private Uri uri;
    private String name;

    @Override
    public int compareTo(Object o) {
        // The cast means comparing against any object that is not a StickerPackEntry throws
        // ClassCastException.
        return this.compareByName((StickerPackEntry) o);
    }

    public StickerPackEntry(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public int compareByName(StickerPackEntry item) {
        // Both names are lowercased first, so "beta" sorts before "Gamma"; a null name on either
        // side throws.
        return name.toLowerCase().compareTo(item.getName().toLowerCase());
    }

}
