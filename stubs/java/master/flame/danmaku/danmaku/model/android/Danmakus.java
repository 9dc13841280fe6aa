// Stand-in for DanmakuFlameMaster's Danmakus (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** A list of danmaku kept in order of show time (ties keep insertion order). */
public class Danmakus implements IDanmakus {

    private static final Comparator<BaseDanmaku> BY_TIME = new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            return Long.compare(a.getActualTime(), b.getActualTime());
        }
    };

    private final List<BaseDanmaku> items = new ArrayList<>();

    public Danmakus() {
    }

    public Danmakus(Collection<BaseDanmaku> items) {
        if (items != null) {
            for (BaseDanmaku item : items) {
                addItem(item);
            }
        }
    }

    /**
     * Walks back from the end past later items, so equal times keep insertion order and the same
     * object may be added twice, each time returning true; the library's sorted set rejects an
     * item it already holds.
     */
    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int i = items.size();
        while (i > 0 && items.get(i - 1).getActualTime() > item.getActualTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    @Override
    public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public synchronized IDanmakus subnew(long startTime, long endTime) {
        Danmakus result = new Danmakus();
        for (BaseDanmaku item : items) {
            if (item.getActualTime() >= startTime && item.getActualTime() < endTime) {
                result.items.add(item);
            }
        }
        return result;
    }

    @Override
    public IDanmakus sub(long startTime, long endTime) {
        return subnew(startTime, endTime);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized boolean contains(BaseDanmaku item) {
        return items.contains(item);
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns a read-only copy that later adds don't change; the library returns its live
     * collection.
     */
    @Override
    public synchronized Collection<BaseDanmaku> getCollection() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public synchronized void forEachSync(Consumer<? super BaseDanmaku, ?> consumer) {
        forEach(consumer);
    }

    @Override
    public synchronized void forEach(Consumer<? super BaseDanmaku, ?> consumer) {
        consumer.before();
        Iterator<BaseDanmaku> it = items.iterator();
        while (it.hasNext()) {
            int action = consumer.accept(it.next());
            if (action == Consumer.ACTION_REMOVE || action == Consumer.ACTION_REMOVE_AND_BREAK) {
                it.remove();
            }
            if (action == Consumer.ACTION_BREAK || action == Consumer.ACTION_REMOVE_AND_BREAK) {
                break;
            }
        }
        consumer.after();
    }
}
