package app.suppression;

/**
 * A suppression strategy that uses {@code Throwable.addSuppressed}.
 */
final class NativeSuppressionStrategy extends SuppressionStrategy {

    @Override
    public final void reportSuppressed(Throwable caught, Throwable suppressed) {
        // Throwable performs the self and null checks itself.
        caught.addSuppressed(suppressed);
    }
}
