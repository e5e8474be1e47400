package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import unnamed.FileUriProvider;

/**
 * Adds nothing to FileUriProvider; it gives the provider a class in this package.
 */
public class GenericFileProvider extends FileUriProvider{

}
