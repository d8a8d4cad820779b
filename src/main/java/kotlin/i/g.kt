package kotlin.i

/**
 * A closed range of comparable values; [c] is its first value (the start).
 */
public interface g<T : Comparable<T>> {
    public fun c(): T
}
