package kotlin.i

/**
 * A progression of values of type `Long`.
 */
public open class k

    /**
     * Creates a progression from the specified [start] and [endInclusive] values and the [step] between them.
     *
     * @throws IllegalArgumentException if [step] is zero.
     * @throws IllegalArgumentException if [step] is [Long.MIN_VALUE], because it cannot be negated.
     */
    public constructor(start: kotlin.Long, endInclusive: kotlin.Long, step: kotlin.Long) : Iterable<kotlin.Long> {
    // These checks run before the fields below are set, so a bad step fails before any bounds are
    // worked out.
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        // -Long.MIN_VALUE overflows to Long.MIN_VALUE, so a step of that size has no negation.
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    private val a: kotlin.Long = start

    /**
     * The last element in the progression.
     */
    private val b: kotlin.Long = kotlin.internal.a_2.a(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val c: kotlin.Long = step

    public fun a(): kotlin.Long = a

    public fun b(): kotlin.Long = b

    /**
     * Returns an iterator that steps through the elements of this progression.
     */

    override fun iterator()
            : Iterator<kotlin.Long> = l(a, b, c)
}
