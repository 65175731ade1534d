/*
 * Decodes one zip entry into a marker icon bitmap and caches it under the number in the entry's
 * name. Bytes come one at a time through DecodeVehicleMarkerIconZipByteReader until -1, the end of
 * the current entry, so the stream must already be positioned at that entry.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.BitmapFactory
import app.presentation.ImageLoader
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref

class DecodeVehicleMarkerIconZipEntry (val zipStream: ZipInputStream) : Function1<ZipEntry, Unit> {
    override fun invoke(entry: ZipEntry) {
        val ref = Ref.IntRef()
        ref.element = 0

        val bytes = ByteArrayOutputStream()
        while (DecodeVehicleMarkerIconZipByteReader(this, ref).invoke() != -1) {
            bytes.write(ref.element)
        }
        val image = bytes.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)

        // The icon's index is the first number in the entry name
        val index = Regex("\\d+").find(entry.getName(), 0)!!.value.toInt()

        ImageLoader.cachedImages.put(index, bitmap)
    }
}
