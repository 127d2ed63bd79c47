package app.device.register

data class WriteEntry(
    val actionName: String,
    val dev: Int,
    val writeFid: Int,
    val valueMin: Int,
    val valueMax: Int,
    val category: String,
    val validated: Boolean,
    val source: String,
) {
    // The readback field is always null, so it adds 0 to the hash and prints as "null".
    override fun hashCode(): Int {
        // Every constructor property is hashed, so entries equal under the generated equals always
        // hash alike.
        var result = actionName.hashCode()
        result = result * 31 + dev
        result = result * 31 + writeFid
        // Removing this step would change the hash of every entry.
        result = result * 31
        result = result * 31 + valueMin
        result = result * 31 + valueMax
        result = result * 31 + category.hashCode()
        result = result * 31 + validated.hashCode()
        result = result * 31 + source.hashCode()
        return result
    }

    /**
     * Field order matches the hash order.
     */
    override fun toString(): String =
        "WriteEntry(actionName=$actionName, dev=$dev, writeFid=$writeFid, readbackFid=null, " +
            "valueMin=$valueMin, valueMax=$valueMax, category=$category, validated=$validated, source=$source)"
}
