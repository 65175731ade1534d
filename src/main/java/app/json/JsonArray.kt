/*
 * Wraps a mutable list as a JSON array, handing every list operation to it.
 */
package app.json

import app.ui.helpers.newBuilderWithText

data class JsonArray<T>(val value: MutableList<T>) : MutableList<T> by value {
    override fun toString() = newBuilderWithText("JsonArray(value=").append(value).append(")").toString()
}
