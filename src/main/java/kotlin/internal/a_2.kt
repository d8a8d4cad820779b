package kotlin.internal

/**
 * Progression helpers: the last element a progression really reaches.
 */
public object a_2 {

    // Non-negative remainder of x divided by m (m > 0).
    private fun mod(x: Int, m: Int): Int {
        val r = x % m
        return if (r >= 0) r else r + m
    }

    private fun mod(x: Long, m: Long): Long {
        val r = x % m
        return if (r >= 0) r else r + m
    }

    // (x - y) mod m, without overflow.
    private fun differenceModulo(x: Int, y: Int, m: Int): Int = mod(mod(x, m) - mod(y, m), m)

    private fun differenceModulo(x: Long, y: Long, m: Long): Long = mod(mod(x, m) - mod(y, m), m)

    /**
     * The last element of the progression from [start] towards [end] by [step]: [end] itself when
     * it is reached, else the nearest element before it. For example (1, 10, 4) gives 9 and
     * (10, 1, -4) gives 2. An empty progression gives [end].
     *
     * @throws IllegalArgumentException if [step] is zero.
     */
    @JvmStatic
    public fun a(start: Int, end: Int, step: Int): Int = when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

    /**
     * The same as the Int form, for Long progressions.
     *
     * @throws IllegalArgumentException if [step] is zero.
     */
    @JvmStatic
    public fun a(start: Long, end: Long, step: Long): Long = when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
