package com.ralvirex.premiumapp3.utils

import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref

/**
 * Runs action on each entry of the zip in turn; while it runs, the stream reads that entry's data.
 */
fun ZipInputStream.forEach(action: (ZipEntry) -> Unit) {
    val entryRef = Ref.ObjectRef<ZipEntry?>()
    // The loop ends when the call returns null; action gets the entry left in entryRef.
    while (ForEachEntryFunction(this, entryRef).invoke() != null) {
        action(entryRef.element!!)
    }
}
