/*
 * Wraps a mutable string-keyed map; its toString shows only the keys, comma-joined.
 */
package app.json

data class JsonObject(val map: MutableMap<String, Any?>) : MutableMap<String, Any?> by map {
    override fun toString(): String = keys.joinToString(",")
}
