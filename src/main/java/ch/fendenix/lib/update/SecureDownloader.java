package ch.fendenix.lib.update;

import ch.fendenix.lib.update.signatures.SignMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.annotation.Nonnull;

/**
 * Simple interface for a secure downloader used when downloading with a signature
 */
public interface SecureDownloader {

    /**
     * Downloads the resource at the given url.
     * @param source    not-null secured url
     * @param signMethod the signature method
     * @return an inputstream that can be closed by the caller, not null
     */
    @Nonnull
    public InputStream downloadSecure(@Nonnull URL source, SignMethod signMethod) throws IOException;

}
