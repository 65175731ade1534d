/*
 * Gson type token that captures a mutable list of strings despite generic erasure.
 */
package app.presentation

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<MutableList<out String>>()
