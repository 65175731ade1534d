package app.ui.helpers

import android.os.Parcel
import android.util.Log
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.address.BookingDetailsFragment
import com.ralvirex.premiumapp3.ui.controls.RippleBackground
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.bugsee.library.util.g
import com.esri.core.geometry.Envelope2D
import com.google.android.material.card.MaterialCardView
import com.googlecode.mp4parsercopy.h264.read.CAVLCReader
import com.mikepenz.iconics.view.IconicsTextView
import com.sun.jna.Structure
import d.g.a.c.e.p.j
import d.g.a.c.f.b
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlinx.coroutines.repackaged.net.bytebuddy.description.type.TypeDescription
import l.e0.b0
import l.e0.u
import l.i.m.x
import n.t.b.o_2
import n.x.t.a.r.e.c.b.b_2
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import q.d.a.m_2
import q.d.e.a.c

// Checks the view against the given expression description, shows or hides it and returns the fragment's binding.
fun RelativeLayout.bindLayout(description: String, visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    o_2.d(this, description)
    setVisibility(visibility)
    val binding = fragment.binding
    o_2.c(binding)
    return binding!!
}

/**
 * Same sequence as bindLayout, so the same null-binding behaviour applies.
 */
fun RippleBackground.bindRippleBackground(description: String, visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    o_2.d(this, description)
    setVisibility(visibility)
    val binding = fragment.binding
    o_2.c(binding)
    return binding!!
}

/**
 * Same sequence as bindLayout, so the same null-binding behaviour applies.
 */
fun MaterialCardView.bindCardView(description: String, visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    o_2.d(this, description)
    setVisibility(visibility)
    val binding = fragment.binding
    o_2.c(binding)
    return binding!!
}

/**
 * These helpers mutate the receiver, so the returned string also includes whatever the builder
 * already held.
 */
fun StringBuilder.appendIntAndText(number: Int, text: String) = append(number).append(text).toString()

fun StringBuilder.appendLongAndChar(number: Long, char: Char) = append(number).append(char).toString()

fun StringBuilder.appendTextAndChar(text: String, char: Char) = append(text).append(char).toString()

fun StringBuilder.appendTwoTexts(first: String, second: String) = append(first).append(second).toString()

fun StringBuilder.appendThreeTexts(first: String, second: String, third: String) = append(first).append(second).append(third).toString()

/**
 * The list is appended via its toString, for example [1, 2] with ';' gives "[1, 2];".
 */
fun StringBuilder.appendListAndChar(list: List<*>, char: Char) = append(list).append(char).toString()

fun StringBuilder.appendBoolAndText(flag: Boolean, text: String) = append(flag).append(text).toString()

fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, text: String) = builder.append(parser.positionDescription).append(text).toString()

/**
 * Int arithmetic wraps silently. A hash of Int.MAX_VALUE with offset 1 becomes negative before
 * scaling.
 */
fun String.hashScaled(offset: Int, multiplier: Int) = (hashCode() + offset) * multiplier

fun newBuilderWithChar(char: Char) = StringBuilder().append(char)

fun newBuilderWithText(text: String) = StringBuilder().append(text)

fun newBuilderWithTextIntText(first: String, number: Int, second: String) = StringBuilder().append(first).append(number).append(second)

fun newBuilderWithTwoTexts(first: String, second: String) = StringBuilder().append(first).append(second)

fun newBuilderWithThreeTexts(first: String, second: String, third: String) = StringBuilder().append(first).append(second).append(third)

fun newIntRef(any: Any?) = Structure.FFIType.a.H1(any).let { Ref.IntRef() }

fun newObjectRef(any: Any?) = Structure.FFIType.a.H1(any).let { Ref.ObjectRef<Any?>() }

fun ProtoBuf.Type.mergeProtoTypes(t1: ProtoBuf.Type) = ProtoBuf.Type.y(this).run {
    j(t1); l()
}

fun String.parseInput() = m_2(this).e0()

fun c.chainThree(second: c, third: c) = o().a(second).a(third)

@Throws(IOException::class)
fun readUEValue(prefix: String, index: Int, suffix: String, reader: CAVLCReader) = reader.readUE(StringBuilder().append(prefix).append(index).append(suffix).toString())

fun c.chainFive(second: c, third: c, fourth: c, fifth: c) = third.j(a(second)).a(fourth).a(fifth)

/**
 * Keys are put in order, so a repeated key keeps the last value given for it.
 */
fun putFourEntries(item: Int, map: HashMap<String, Int>, key: String, item1: Int, key1: String, item2: Int, key2: String, item3: Int, key3: String) {
    map.put(key, item)
    map.put(key1, item1)
    map.put(key2, item2)
    map.put(key3, item3)
}

fun x.applyPaddingWithInset(description: String, layout: RelativeLayout, paddingStart: Int, paddingEnd: Int, paddingBottom: Int) {
    o_2.d(this, description)
    layout.setPadding(paddingStart, e(), paddingEnd, paddingBottom)
}

fun RalvirexIcons.Icon.setIconText(icon: RalvirexIcons.Icon, into: IconicsTextView) {
    into.setText(j.v0(icon))
}

fun logError(first: String, second: String, tag: String, exception: Exception) {
    g.a(tag, first + second, exception)
}

fun StringBuilder.logFragment(fragment: Fragment, tag: String) {
    Log.d(tag, append(fragment).toString())
}

/**
 * Maps linearly, for example (5.0 - 2.0) * 3.0 + 1.0 = 10.0.
 */
fun Double.lerpDouble(start: Double, gradient: Double, offset: Double) = (this - start) * gradient + offset

fun StringBuilder.appendCharSeparated(first: String, char: Char, second: String) {
    append(first)
    append(char)
    append(second)
}

fun Float.lerpFloat(start: Float, gradient: Float, offset: Float) = (this - start) * gradient + offset

fun StringBuilder.appendTextTriple(first: String, second: String, third: String) {
    append(first)
    append(second)
    append(third)
}

fun b0.attachArray(source: u, first: Int, second: Int) = run {
    K(source); u(first).also { it.c(second) }
}

fun StringBuilder.appendFourTexts(first: String, second: String, third: String, fourth: String) {
    append(first)
    append(second)
    append(third)
    append(fourth)
}

/**
 * The warning logs the builder's whole content, including anything appended before this call.
 */
fun StringBuilder.logWarningWithText(first: String, second: String, third: String, tag: String) {
    append(first)
    append(second)
    append(third)
    Log.w(tag, toString())
}

fun Method.hashMethodScaled(offset: Int, multiplier: Int) = (hashCode() + offset) * multiplier

/**
 * The builder is mutated, so the logged message keeps any existing prefix.
 */
fun logJsonError(`object`: JSONObject, builder: StringBuilder, tag: String, exception: Exception) {
    g.a(tag, builder.append(`object`.toString()).toString(), exception)
}

fun Envelope2D.copyEnvelope() = Envelope2D().also {
    it.t(this)
}

@Throws(IOException::class)
fun readBoolValue(prefix: String, index: Int, suffix: String, reader: CAVLCReader) = reader.readBool(StringBuilder().append(prefix).append(index).append(suffix).toString())

/**
 * The parcel is recycled right after reading, so it must not be used by the caller afterwards.
 */
fun Parcel.readBinderInterface() = b.a.C(readStrongBinder()).also { recycle() }

/**
 * The not-null assertion throws when no value exists at the index.
 */
fun b_2.requireBooleanValue(index: Int, message: String): Boolean {
    val value = d(index)
    o_2.b(value, message)
    return value!!
}

/**
 * The capacity only sizes the initial buffer; the builder still grows past it.
 */
fun newBuilderWithCapacity(capacity: Int, text: String, value: Int) = StringBuilder(capacity).append(text).append(value).toString()

fun TypeDescription.hashScaledDescription(offset: Int, multiplier: Int) = (hashCode() + offset) * multiplier

/**
 * Empty text yields an empty string, not null.
 */
fun EditText.readEditText(description: String): String {
    o_2.d(this, description)
    return text.toString()
}

/**
 * Long arithmetic wraps on overflow. For example, 2 * 3 + 4 + 5 = 15.
 */
fun Long.multiplyAddLong(multiplier: Long, addend: Long, accumulator: Long) = this * multiplier + addend + accumulator

fun RecyclerView.appendItemCount(text: StringBuilder) = text.append(B()).toString()

fun newArrayOfSize(first: Int, second: Int) = u(first).also { it.c(second) }

fun String.concatWithInt(value: Int) = this + value

/**
 * Int arithmetic wraps on overflow. For example, 2 * 3 + 4 + 5 = 15.
 */
fun Int.multiplyAddInts(multiplier: Int, addend: Int, accumulator: Int) = this * multiplier + addend + accumulator

fun String.concatIntMiddle(value: Int, text: String) = this + value + text

fun String.concatMixedFour(value: Int, text1: String, second: Int) = this + value + text1 + second

fun String.concatMixedFive(value: Int, text1: String, second: Int, third: String) = this + value + text1 + second + third

fun String.concatLong(value: Long) = this + value

fun String.concatFragment(any: Fragment, any1: String) = this + any + any1

fun String.concatFile(any: File, any1: String) = this + any + any1

/**
 * A null argument is appended as the text "null".
 */
fun String.concatObject(any: Any?) = this + any

fun String.concatTexts(other: String) = this + other

fun String.concatThree(other: String, other1: String) = this + other + other1

fun String.concatGeneric(any: TypeDescription.Generic) = this + any

fun EditText.textLength() = text.toString().length

fun String.concatDescription(any: TypeDescription) = this + any

fun StringBuilder.appendIntChar(number: Int, char: Char) = append(number).append(char).toString()
