package app.io;

import java.io.InputStream;

/**
 * Source of input data; openStream is called whenever a stream is needed.
 */
public interface InputStreamSource {
    /** Opens an InputStream from the source.
     * @return the InputStream */
    public InputStream openStream ();
}
