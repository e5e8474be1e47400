package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.support.v4.content.FileProvider;

/**
 * Adds nothing to FileProvider; it gives the provider a class in this package.
 */
public class GenericFileProvider extends FileProvider{

}
