/*
 * Reads one byte from the entry decoder's zip stream, stores it in ref and returns it.
 */
package com.ralvirex.premiumapp3.services

import kotlin.jvm.internal.Ref

class DecodeVehicleMarkerIconZipByteReader (private val outer: DecodeVehicleMarkerIconZipEntry, private val ref: Ref.IntRef) : Function0<Int> {
    override fun invoke(): Int {
        ref.element = outer.zipStream.read()
        return ref.element
    }
}
