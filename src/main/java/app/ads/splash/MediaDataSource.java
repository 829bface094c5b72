package app.ads.splash;

/**
 * Contract for a seekable byte source with length, read, seek and close.
 */
public interface MediaDataSource {

    long length() throws MediaDataException;

    int read(byte[] out) throws MediaDataException;

    void seek(long pos) throws MediaDataException;

    void close();

}
