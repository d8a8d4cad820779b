package kotlin.i

/**
 * A progression of values of type `Char`.
 */
public open class a_2

    /**
     * Creates a progression from the specified [start] and [endInclusive] values and the [step] between them.
     *
     * @throws IllegalArgumentException if [step] is zero.
     * @throws IllegalArgumentException if [step] is [Int.MIN_VALUE], because it cannot be negated.
     */
    public constructor(start: kotlin.Char, endInclusive: kotlin.Char, step: kotlin.Int) : Iterable<kotlin.Char> {
    // These checks run before the fields below are set, so a bad step fails before any bounds are
    // worked out.
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Int.MIN_VALUE overflows back to Int.MIN_VALUE, so a step of that size has no
        // negation.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    private val a: kotlin.Char = start

    /**
     * The last element in the progression.
     */
    private val b: kotlin.Char = kotlin.internal.a_2.a(start.toInt(), endInclusive.toInt(), step).toChar()

    /**
     * The step of the progression.
     */
    private val c: kotlin.Int = step

    public fun a(): kotlin.Char = a

    public fun b(): kotlin.Char = b

    /**
     * Returns an iterator that steps through the elements of this progression.
     */

    override fun iterator(): Iterator<kotlin.Char> = b_2(a, b, c)
}
