package app.suppression;

/**
 * A strategy for reporting suppressed exceptions.
 */
abstract class SuppressionStrategy {
    /**
     * Records that {@code suppressed} was suppressed for the {@code caught} throwable.
     */
    public abstract void reportSuppressed(Throwable caught, Throwable suppressed);
}
