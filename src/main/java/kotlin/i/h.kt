package kotlin.i

/**
 * A progression of values of type `Int`.
 */
public open class h

    /**
     * Creates an int progression from the specified [start] and [endInclusive] values and [step], where [step] cannot be Int.MIN_VALUE.
     *
     * @throws IllegalArgumentException if [step] is zero.
     * @throws IllegalArgumentException if [step] is [Int.MIN_VALUE], because it cannot be negated.
     */
    public constructor(start: kotlin.Int, endInclusive: kotlin.Int, step: kotlin.Int)
        :Iterable<kotlin.Int> {
    // These checks run before the fields below are set, so a bad step fails before any bounds are
    // worked out.
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // -Int.MIN_VALUE overflows to Int.MIN_VALUE, so a step of that size has no negation.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    private val a: kotlin.Int = start

    /**
     * The last element in the progression.
     */
    private val b: kotlin.Int = kotlin.internal.a_2.a(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val c: kotlin.Int = step

    public fun a(): kotlin.Int = a

    public fun b(): kotlin.Int = b

    /**
     * Returns an iterator that steps through the elements of this progression.
     */
    override fun iterator(): Iterator<Int> = i(a, b, c)
}
