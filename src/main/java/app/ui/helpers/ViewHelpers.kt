/*
 * Holds small stateless helpers for screens: visibility setters that hand back a fragment's
 * binding, string-building and concatenation shortcuts, linear arithmetic, inset padding, slide
 * transitions and a parcel binder read. The StringBuilder extensions change the builder they are
 * called on, so reusing one builder carries its earlier text into later results and log lines. The
 * ViewHelpers object forwards a few of these as calls that take the receiver as the first
 * argument.
 */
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
import com.esri.core.geometry.Envelope2D
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView
import com.google.android.gms.dynamic.IObjectWrapper
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import androidx.core.view.WindowInsetsCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import org.xmlpull.v1.XmlPullParser

// Shows or hides the view and returns the fragment's binding.
fun RelativeLayout.bindLayout(visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    // Visibility is set before the binding is read, so the view still changes even when the !!
    // then throws on a null binding.
    setVisibility(visibility)
    return fragment.binding!!
}

fun RippleBackground.bindRippleBackground(visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    setVisibility(visibility)
    return fragment.binding!!
}

fun MaterialCardView.bindCardView(visibility: Int, fragment: BookingDetailsFragment): ViewBinding {
    setVisibility(visibility)
    return fragment.binding!!
}

/**
 * Returns the whole builder's text, not just the appended part; a builder holding "a" given 3 and
 * "b" returns "a3b".
 */
fun StringBuilder.appendIntAndText(number: Int, text: String) = append(number).append(text).toString()

fun StringBuilder.appendLongAndChar(number: Long, char: Char) = append(number).append(char).toString()

fun StringBuilder.appendTextAndChar(text: String, char: Char) = append(text).append(char).toString()

fun StringBuilder.appendTwoTexts(first: String, second: String) = append(first).append(second).toString()

fun StringBuilder.appendThreeTexts(first: String, second: String, third: String) = append(first).append(second).append(third).toString()

fun StringBuilder.appendListAndChar(list: List<*>, char: Char) = append(list).append(char).toString()

fun StringBuilder.appendBoolAndText(flag: Boolean, text: String) = append(flag).append(text).toString()

/**
 * Appends the parser's positionDescription, then text, and returns the builder's full contents.
 */
fun appendParserPosition(parser: XmlPullParser, builder: StringBuilder, text: String) = builder.append(parser.positionDescription).append(text).toString()

/**
 * Int arithmetic wraps on overflow; a hash of 1 with offset 2 and multiplier 31 gives (1+2)*31 =
 * 93.
 */
fun String.hashScaled(offset: Int, multiplier: Int) = (hashCode() + offset) * multiplier

fun newBuilderWithChar(char: Char) = StringBuilder().append(char)

fun newBuilderWithText(text: String) = StringBuilder().append(text)

fun newBuilderWithTextIntText(first: String, number: Int, second: String) = StringBuilder().append(first).append(number).append(second)

fun newBuilderWithTwoTexts(first: String, second: String) = StringBuilder().append(first).append(second)

fun newBuilderWithThreeTexts(first: String, second: String, third: String) = StringBuilder().append(first).append(second).append(third)

/**
 * Puts run in argument order, so a repeated key keeps the later value; if key equals key3, item3
 * is stored.
 */
fun putFourEntries(item: Int, map: HashMap<String, Int>, key: String, item1: Int, key1: String, item2: Int, key2: String, item3: Int, key3: String) {
    map.put(key, item)
    map.put(key1, item1)
    map.put(key2, item2)
    map.put(key3, item3)
}

fun WindowInsetsCompat.applyPaddingWithInset(layout: RelativeLayout, paddingStart: Int, paddingEnd: Int, paddingBottom: Int) {
    // setPadding takes left, top, right, bottom, so paddingStart becomes the left padding; only
    // the top comes from the system window inset.
    layout.setPadding(paddingStart, systemWindowInsetTop, paddingEnd, paddingBottom)
}

fun RalvirexIcons.Icon.setIconText(icon: RalvirexIcons.Icon, into: IconicsTextView) {
    // The text comes from the icon parameter's formattedName.
    into.setText(icon.formattedName)
}

fun StringBuilder.logFragment(fragment: Fragment, tag: String) {
    // Logs at debug level everything the builder holds, including text appended before this call.
    Log.d(tag, append(fragment).toString())
}

/**
 * Linear map: 5.0 with start 2, gradient 3 and offset 1 gives (5-2)*3+1 = 10.0.
 */
fun Double.lerpDouble(start: Double, gradient: Double, offset: Double) = (this - start) * gradient + offset

/**
 * Unlike the helpers above, this and the other Unit versions only change the builder and return
 * nothing.
 */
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

/**
 * Adds the given slide to the receiver set, then returns a new Slide for targetId; the new slide
 * is not in the set unless the caller adds it.
 */
fun TransitionSet.addTransitionAndNewSlide(added: Slide, gravity: Int, targetId: Int) = run {
    addTransition(added); Slide(gravity).also { it.addTarget(targetId) }
}

fun StringBuilder.appendFourTexts(first: String, second: String, third: String, fourth: String) {
    append(first)
    append(second)
    append(third)
    append(fourth)
}

fun StringBuilder.logWarningWithText(first: String, second: String, third: String, tag: String) {
    append(first)
    append(second)
    append(third)
    // The warning includes any text the builder held before these appends.
    Log.w(tag, toString())
}

fun Method.hashMethodScaled(offset: Int, multiplier: Int) = (hashCode() + offset) * multiplier

/**
 * setCoords copies the receiver's coordinates into a new envelope, so later changes to the copy
 * leave the receiver as it is.
 */
fun Envelope2D.copyEnvelope() = Envelope2D().also {
    it.setCoords(this)
}

/**
 * Reads a strong binder at the parcel's current position, then recycles the parcel, so the parcel
 * must not be used after this call.
 */
fun Parcel.readBinderInterface() = IObjectWrapper.Stub.asInterface(readStrongBinder()).also { recycle() }

/**
 * capacity only sets the starting size; the builder grows if the text and number need more room.
 */
fun newBuilderWithCapacity(capacity: Int, text: String, value: Int) = StringBuilder(capacity).append(text).append(value).toString()

fun EditText.readEditText(): String {
    return text.toString()
}

/**
 * Long arithmetic wraps on overflow; 3 with 4, 5 and 6 gives 3*4+5+6 = 23.
 */
fun Long.multiplyAddLong(multiplier: Long, addend: Long, accumulator: Long) = this * multiplier + addend + accumulator

fun newSlide(gravity: Int, targetId: Int) = Slide(gravity).also { it.addTarget(targetId) }

fun String.concatWithInt(value: Int) = this + value

fun Int.multiplyAddInts(multiplier: Int, addend: Int, accumulator: Int) = this * multiplier + addend + accumulator

fun String.concatIntMiddle(value: Int, text: String) = this + value + text

/**
 * Numbers are turned into text, so "a" with 1, "b" and 2 gives "a1b2".
 */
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

/**
 * Counts UTF-16 chars in the current text.
 */
fun EditText.textLength() = text.toString().length

fun StringBuilder.appendIntChar(number: Int, char: Char) = append(number).append(char).toString()

/**
 * The helpers above in the static form the screens call them in, receiver first.
 */
object ViewHelpers {
    // The displayed text is the second argument's formattedName, because the first icon is only
    // the receiver.
    fun setIconText(icon: RalvirexIcons.Icon, into: RalvirexIcons.Icon, view: IconicsTextView) = icon.setIconText(into, view)

    // Qualified so that it calls the top-level function; an unqualified call would resolve to this
    // member and recurse.
    fun newBuilderWithText(text: String) = app.ui.helpers.newBuilderWithText(text)

    fun concatWithInt(text: String, value: Int) = text.concatWithInt(value)

    fun concatThree(text: String, other: String, other1: String) = text.concatThree(other, other1)

    fun applyPaddingWithInset(insets: WindowInsetsCompat, layout: RelativeLayout, paddingStart: Int, paddingEnd: Int, paddingBottom: Int) =
        insets.applyPaddingWithInset(layout, paddingStart, paddingEnd, paddingBottom)

    fun newSlide(gravity: Int, targetId: Int) = app.ui.helpers.newSlide(gravity, targetId)

    // Returns the new Slide, not the set.
    fun addTransitionAndNewSlide(set: TransitionSet, added: Slide, gravity: Int, targetId: Int) = set.addTransitionAndNewSlide(added, gravity, targetId)
}
