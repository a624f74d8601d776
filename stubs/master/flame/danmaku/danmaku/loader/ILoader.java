package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Stand-in for the danmaku renderer's loader (not served here): loads danmaku data for a parser.
 */
public interface ILoader {

    /**
     * Only the stream form is declared here, while the library's ILoader can also load from a URI
     * string.
     */
    void load(InputStream stream) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
