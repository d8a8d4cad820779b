package app.suppression;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference that uses the system identity hash code along with reference equality semantics.
 */
final class IdentityWeakKey extends WeakReference<Throwable> {
    private final int identityHash;

    /**
     * Create a new weak reference key for the given referent, registered with the given queue if any.
     */
    public IdentityWeakKey(Throwable referent, ReferenceQueue<Throwable> referenceQueue) {
        super(referent, referenceQueue);

        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }

        // Captured now so the hash stays stable after the referent is cleared, letting the stale
        // entry still be found and removed.
        identityHash = System.identityHashCode(referent);
    }

    /**
     * Compares the equality of referents.
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj == null) || (obj.getClass() != IdentityWeakKey.class)) {
            return false;
        } else if (this == obj) {
            return true;
        }

        IdentityWeakKey that = (IdentityWeakKey) obj;
        // Compares referents by identity; a cleared key still equals itself through the this ==
        // obj check above.
        return this.identityHash == that.identityHash && this.get() == that.get();
    }

    /**
     * Returns the identity hash code.
     */
    @Override
    public final int hashCode() {
        return identityHash;
    }
}
