package master.flame.danmaku.danmaku.parser;

/**
 * Stand-in for the danmaku renderer's data source (not served here): the loaded danmaku data a
 * parser reads.
 */
public interface IDataSource<T> {

    T data();
}
