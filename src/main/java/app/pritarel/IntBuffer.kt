/*
 * A growable int stack that also stores records of three or four ints side by side, with size
 * always pointing one past the last stored value. Triples can be sorted in place with sortRange
 * and swapTriples, where indices name the first slot of a triple.
 */
package app.pritarel

class IntBuffer(capacity: Int = 10) {
    var data: IntArray = IntArray(capacity)
    var size: Int = 0

    /**
     * There is no empty check: popping at size 0 sets size to -1 and the read throws.
     */
    fun pop(): Int {
        size -= 1
        return data[size]
    }

    fun push(value: Int) {
        if (size >= data.size) {
            // Doubling means a buffer of 10 grows to 20, then 40.
            data = data.copyOf(data.size * 2)
        }
        data[size++] = value
    }

    /**
     * Stores a+c, b+c and c. For example, (2, 5, 10) stores 12, 15, 10.
     */
    fun pushTriple(a: Int, b: Int, c: Int) {
        if (size + 3 >= data.size) {
            data = data.copyOf(data.size * 2)
        }
        data[size] = a + c
        data[size + 1] = b + c
        data[size + 2] = c
        size += 3
    }

    fun pushQuad(a: Int, b: Int, c: Int, d: Int) {
        if (size + 4 >= data.size) {
            data = data.copyOf(data.size * 2)
        }
        data[size] = a
        data[size + 1] = b
        data[size + 2] = c
        data[size + 3] = d
        size += 4
    }

    // Quicksort over triples, ordered by first then second value, with the triple at end as pivot
    fun sortRange(begin: Int, end: Int) {
        // begin and end are inclusive start indices of triples, so sorting triples 0 to 2 means
        // sortRange(0, 6).
        if (begin < end) {
            var i = begin - 3
            var j = begin
            while (j < end) {
                if (data[j] < data[end] || data[j] == data[end] && data[j + 1] <= data[end + 1]) {
                    i += 3
                    swapTriples(i, j)
                }
                j += 3
            }
            // The pivot moves to i+3, so the left part ends at i and the right part starts at i+6.
            swapTriples(i + 3, end)
            sortRange(begin, i)
            sortRange(i + 6, end)
        }
    }

    fun swapTriples(i: Int, j: Int) {
        var temp = data[i]
        data[i] = data[j]
        data[j] = temp
        temp = data[i + 1]
        data[i + 1] = data[j + 1]
        data[j + 1] = temp
        temp = data[i + 2]
        data[i + 2] = data[j + 2]
        data[j + 2] = temp
    }
}
