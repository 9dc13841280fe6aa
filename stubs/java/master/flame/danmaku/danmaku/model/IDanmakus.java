// Stand-in for DanmakuFlameMaster's IDanmakus (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/** A time-ordered set of danmaku. */
public interface IDanmakus {

    abstract class Consumer<Progress, Result> {
        public static final int ACTION_CONTINUE = 0;
        public static final int ACTION_BREAK = 1;
        public static final int ACTION_REMOVE = 2;
        public static final int ACTION_REMOVE_AND_BREAK = 3;

        /** @return one of the ACTION_ values */
        public abstract int accept(Progress t);

        public void before() {
        }

        public void after() {
        }

        public Result result() {
            return null;
        }
    }

    abstract class DefaultConsumer<Progress> extends Consumer<Progress, Void> {
    }

    int ST_BY_TIME = 0;
    int ST_BY_YPOS = 1;
    int ST_BY_YPOS_DESC = 2;
    int ST_BY_LIST = 4;

    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    IDanmakus subnew(long startTime, long endTime);

    IDanmakus sub(long startTime, long endTime);

    int size();

    void clear();

    BaseDanmaku first();

    BaseDanmaku last();

    boolean contains(BaseDanmaku item);

    boolean isEmpty();

    Collection<BaseDanmaku> getCollection();

    void forEachSync(Consumer<? super BaseDanmaku, ?> consumer);

    void forEach(Consumer<? super BaseDanmaku, ?> consumer);
}
