package app.suppression;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps throwables to their lists of suppressed exceptions.
 * The map is self-cleaning due to the use of WeakReference keys and a
 * ReferenceQueue; the reference queue is polled for GC'd object references to remove
 * their associated suppressed exception lists.
 */
final class SuppressedExceptionCache {
    /**
     * The container used for reporting recorded suppressed exceptions.
     */
    private final ConcurrentHashMap<IdentityWeakKey, List<Throwable>> suppressionsByThrowable =
            new ConcurrentHashMap(16 /* initial capacity */, 0.75f /* loadFactor */, 10 /* maximum concurrency level */);

    /**
     * Tracks throwable referents that have been GC'ed
     */
    private final ReferenceQueue<Throwable> staleReferenceQueue = new ReferenceQueue();

    /**
     * Creates the list on first use; racing callers for one throwable all get the same list.
     */
    public final List getSuppressedList(Throwable throwable) {
        // collect stale reference objects to clean up more of the queue
        Reference<? extends Throwable> reference;
        // Each lookup first purges entries whose throwable was collected, so the map shrinks
        // without a separate cleaner.
        while ((reference = staleReferenceQueue.poll()) != null) {
            // drop the entry whose throwable has been collected
            suppressionsByThrowable.remove(reference);
        }

        // this is just a lookup key
        IdentityWeakKey key = new IdentityWeakKey(throwable, null);

        List<Throwable> lookupResult = suppressionsByThrowable.get(key);

        if (lookupResult != null) {
            return lookupResult;
        }

        // there is no "suppressed" list for the throwable; create this list and atomically install it as the
        // entry.  The entry is keyed using a weak reference so that it won't preserve the instance.
        Vector<Throwable> suppressedExceptionList = new Vector(2 /* initialCapacity */);
        key = new IdentityWeakKey(throwable, staleReferenceQueue);
        // If another thread won the race, its list is returned and this one is discarded.
        lookupResult = suppressionsByThrowable.putIfAbsent(key, suppressedExceptionList);
        if (lookupResult == null) {
            return suppressedExceptionList;
        }

        return lookupResult;
    }
}
