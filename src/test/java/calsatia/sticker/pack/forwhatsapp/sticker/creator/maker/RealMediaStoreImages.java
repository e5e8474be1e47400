/*
 * A Robolectric shadow for MediaStore.Images.Media whose only override hands getBitmap back to the
 * real framework method, so picked images keep their true pixels and size.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this shadow
 * runs the framework's own code instead, which decodes the image the URI points at.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        // directlyOn calls the real static method and bypasses this shadow; the class only takes
        // effect where a test config lists it as a shadow.
        return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
    }
}
