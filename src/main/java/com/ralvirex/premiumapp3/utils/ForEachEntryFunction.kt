/*
 * Moves a zip stream on by one entry for each call, stores that entry in the shared reference and
 * returns it, which is null once the entries run out.
 */
package com.ralvirex.premiumapp3.utils

import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref

internal class ForEachEntryFunction(private val zipStream: ZipInputStream, private val entryRef: Ref.ObjectRef<ZipEntry?>): Function0<ZipEntry?> {
    override fun invoke(): ZipEntry? {
        entryRef.element = zipStream.nextEntry
        return entryRef.element
    }
}
