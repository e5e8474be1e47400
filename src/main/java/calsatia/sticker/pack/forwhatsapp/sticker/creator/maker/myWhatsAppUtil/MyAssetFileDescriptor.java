/*
 * Subclasses AssetFileDescriptor without adding behaviour of its own.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.myWhatsAppUtil;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

/**
 * The descriptor StickerContentProvider hands out for a sticker or tray file.
 */
public class MyAssetFileDescriptor extends AssetFileDescriptor {

    /**
     * Arguments pass straight to the superclass, describing length bytes of fd starting at
     * startOffset.
     */
    public MyAssetFileDescriptor(ParcelFileDescriptor fd, long startOffset, long length) {
        super(fd, startOffset, length);
    }
}
