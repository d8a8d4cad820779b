package app.suppression;

/**
 * A suppression strategy that records suppressed exceptions in a cache kept
 * beside each throwable.
 */
final class CachingSuppressionStrategy extends SuppressionStrategy {

    private final SuppressedExceptionCache cache = new SuppressedExceptionCache();

    @Override
    public final void reportSuppressed(Throwable caught, Throwable suppressed) {
        // Same argument checks as Throwable.addSuppressed, so both strategies reject the same
        // input.
        if (suppressed == caught) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        }
        if (suppressed == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        }
        // A null caught fails in the IdentityWeakKey constructor.
        cache.getSuppressedList(caught).add(suppressed);
    }
}
