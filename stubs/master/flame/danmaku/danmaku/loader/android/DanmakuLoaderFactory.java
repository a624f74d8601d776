package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Stand-in for the danmaku renderer's loader factory (not served here). The bili loader reads the
 * whole stream (bilibili's XML danmaku file); its data source gives that data as a fresh
 * InputStream each time. Other tags have no loader.
 */
public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Only "bili" gets a loader here, and a new one on each call; the library also returns a
        // loader for its "acfun" tag and hands out a single shared bili loader.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        data.write(buffer, 0, n);
                    }
                    byte[] bytes = data.toByteArray();
                    source = () -> new ByteArrayInputStream(bytes);
                } catch (IOException e) {
                    throw new IllegalDataException("can't load danmaku data", e);
                }
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
