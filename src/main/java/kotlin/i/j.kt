package kotlin.i

public class j(start: Int, endInclusive: Int) : h(start, endInclusive, 1),  g<Int> {
    override fun c(): Int = a()

    /**
     * All empty ranges are equal, so j(1, 0) == j(5, 2).
     */
    override fun equals(other: Any?): Boolean {
        if (other is j) {
            return (isEmpty() && other.isEmpty() ||
                    a() == other.a() && b() == other.b())
        }
        return false
    }

    /**
     * Every empty range hashes to -1, which keeps the hash in line with equals.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else 31 * a() + b()

    /**
     * Checks if the range is empty.
     *
     * The range is empty if its end value is less than the start value.
     */
    public fun isEmpty(): Boolean = a() > b()

    override fun toString(): String = "${a()}..${b()}"

    companion object {
        /** An empty range of values of type Int. */
        private val d: j = j(1, 0)

        public fun a(): j = d
    }

}
