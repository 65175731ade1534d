/*
 * Provides a horizontal swipe container whose card is dragged with ViewDragHelper to reveal one of
 * two backgrounds, and reports which action the card reached. Touches are accepted only in the
 * card's vertical band, then fed to a gesture detector and to the drag helper, and computeScroll
 * drives any settle animation. clampOffset keeps a position within plus or minus swipeWidth and
 * shows the background for that side. notifyActionChanged turns an offset at either limit into
 * action 1 or 2. onFinishInflate must run before any touch, open or close, since those paths
 * dereference the helper and card with !!.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import app.ui.controls.swipe.SwipeDragCallback
import app.ui.controls.swipe.SwipeGestureListener
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

class SwipeLayout constructor(context: Context, val attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    /**
     * Recomputed on every read from the current width of the view with id card, minus 15 dp. If
     * dpToPx(15) gives 45, a 1000 px card yields 955; before layout the width is 0, so the value
     * is negative.
     */
    private val swipeWidth: Int
        get() {
            val view = findViewById<View>(R.id.card)
            return (view.width - Utility.dpToPx(15)).toInt()
        }
    /**
     * Created in onFinishInflate and null until then.
     */
    private var dragHelper: ViewDragHelper? = null
    var dragCard: View? = null
    var removeBackground: View? = null
    var defaultBackground: View? = null
    var removeBtn: View? = null
    var defaultBtn: View? = null
    private var gestureDetector: GestureDetectorCompat? = null
    private val gestureListener: GestureDetector.OnGestureListener = SwipeGestureListener(this)
    /**
     * Kept equal to this layout's latest width by onSizeChanged.
     */
    var viewWidth: Int = 0
    /**
     * Nothing in this class assigns it, but isClosed and notifyActionChanged read it as the card's
     * horizontal displacement, where zero means closed.
     */
    var offset = 0
    var enabledSwipe = true
    var leftEnabled = true
    var rightEnabled = true
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent.
     */
    var disallowIntercept = false
    /**
     * Receives 1 or 2 from notifyActionChanged and from the two button clicks; the default does
     * nothing.
     */
    var actionsListener: (state: Int) -> Unit = {}
    // 1 and 2 are the left and right action states
    var swipeState = 0

    private val dragCallback = SwipeDragCallback(this)

    companion object {
        // Evaluated once when the companion is initialised, so later density changes are not
        // picked up.
        val actionWidth = Utility.dpToPx(80)

        // Besides clamping, this sets background visibility by sign. With swipeWidth 955, left
        // 1200 returns 955 and shows the default background, and left -300 returns -300 and shows
        // the remove background. Zero takes the else branch, so the remove background shows.
        fun clampOffset(swipeLayout: SwipeLayout, left: Int): Int =
            if(left > 0){
                swipeLayout.defaultBackground!!.visibility = View.VISIBLE
                swipeLayout.removeBackground!!.visibility = View.GONE
                if(left > swipeLayout.swipeWidth) swipeLayout.swipeWidth
                else left
            } else {
                swipeLayout.defaultBackground!!.visibility = View.GONE
                swipeLayout.removeBackground!!.visibility = View.VISIBLE
                if(left < -swipeLayout.swipeWidth) -swipeLayout.swipeWidth
                else left
            }

        // Exposes the private swipeWidth to code outside this class.
        val SwipeLayout.swipeWidthOf get() = this.swipeWidth

        // Fires only when offset equals a limit exactly, so an offset of 954 against a swipeWidth
        // of 955 reports nothing.
        fun notifyActionChanged(swipeLayout: SwipeLayout){
            if(swipeLayout.isClosed){
                return
            }
            when (swipeLayout.offset) {
                swipeLayout.swipeWidth -> {
                    swipeLayout.actionsListener(1)
                }
                -swipeLayout.swipeWidth -> {
                    swipeLayout.actionsListener(2)
                }
            }
        }

        // Only state 1 vibrates; it uses a predefined tick on Q and later, a 50 ms one-shot on O,
        // or the legacy call otherwise.
        fun vibrate(swipeLayout: SwipeLayout){
            if(swipeLayout.swipeState == 1){
                val vibrator = swipeLayout.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                vibrator?.let{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        it.vibrate(50)
                    }
                }
            }
        }
    }

    override fun computeScroll() {
        // continueSettling stays true while a slide is running; re-posting each frame keeps
        // smoothSlideViewTo moving past its first step.
        if (dragHelper!!.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * The default target of 0 slides the card back to closed.
     */
    fun settleDragCard(left: Int = 0){
        dragHelper!!.smoothSlideViewTo(dragCard!!, left, dragCard!!.top)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Opens the card by one action width to show an action button: on the left (default) side
     * when asked and enabled, else on the right (remove) side. Without an enabled side it stays.
     */
    fun open(animated: Boolean, left: Boolean) {
        if (!enabledSwipe || !leftEnabled && !rightEnabled) {
            return
        }
        // The target is positive when left is asked and enabled, or when the right side is
        // disabled. For example, left=false with rightEnabled=false still opens to +actionWidth,
        // capped at swipeWidth by clampOffset.
        val target = clampOffset(this, (if (left && leftEnabled || !rightEnabled) actionWidth else -actionWidth).toInt())
        if (animated) {
            settleDragCard(target)
        } else {
            // Moves the card without animation, then calls the drag callback by hand so its
            // position handling runs as it would during a drag.
            ViewCompat.offsetLeftAndRight(dragCard!!, target - dragCard!!.left)
            dragCallback.onViewPositionChanged(dragCard!!, target, dragCard!!.top, 0, 0)
        }
    }

    fun close() = settleDragCard(0)

    // Returns the first view group in the hierarchy that wants to intercept the event
    private fun findTouchedView(event: MotionEvent?, v: ViewGroup): View? {
        // Asks each group directly, depth-first and parent before children, starting with the
        // group passed in.
        return if (v.onInterceptTouchEvent(event)) {
            v
        } else {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                if (child is ViewGroup) {
                    val touchedChild = findTouchedView(event, child)
                    if (touchedChild != null) {
                        return touchedChild
                    }
                }
            }
            null
        }
    }

    val isClosed: Boolean
        get() = offset == 0

    /**
     * Checks only the vertical band in screen coordinates, so any x along the card's row counts as
     * on the card.
     */
    private fun isTouchOnCard(event: MotionEvent): Boolean {
        var touched = false
        val cardPos = IntArray(2)
        dragCard!!.getLocationOnScreen(cardPos)

        val top = cardPos[1]
        val bottom = cardPos[1] + dragCard!!.measuredHeight
        val touchY = event.rawY.toInt()
        // The +1 leaves out the card's first pixel row.
        if (top + 1 <= touchY && bottom > touchY) {
            touched = true
        }
        return touched
    }

    override fun onFinishInflate() {
        dragCard = findViewById(R.id.dragCard)
        defaultBackground = findViewById(R.id.defaultBackground)
        removeBackground = findViewById(R.id.removeBackground)
        defaultBtn = findViewById(R.id.defaultBtn)
        removeBtn = findViewById(R.id.removeBtn)
        // The buttons shown by open() run their action as a full swipe does.
        defaultBtn?.setOnClickListener { actionsListener(1) }
        removeBtn?.setOnClickListener { actionsListener(2) }
        // Sensitivity 1f is the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback)
        gestureDetector = GestureDetectorCompat(context, gestureListener)
        // Runs after the child lookups.
        super.onFinishInflate()
    }

    /**
     * After a child has disallowed interception, a touch that lands inside an intercepting
     * descendant stays with that child. Its bounds are taken into this layout's coordinates
     * before they are compared with the local x and y.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Only runs while a child holds the no-intercept request.
        if (disallowIntercept && dragCard is ViewGroup){
            val touchedView = findTouchedView(event, dragCard as ViewGroup)
            val touch = Point(event.x.toInt(), event.y.toInt())
            if(touchedView != null){
                val bounds = Rect()
                // The drawing rect includes the view's scroll, and the offset call then maps it
                // into this layout.
                touchedView.getDrawingRect(bounds)
                offsetDescendantRectToMyCoords(touchedView, bounds)
                if(touch.y >= bounds.top
                    && touch.y < bounds.bottom
                    && touch.x >= bounds.left
                    && touch.x < bounds.right){
                        return false
                }
            }
        }
        // Only touches in the card's row can start a drag.
        return if (isTouchOnCard(event)) {
            dragHelper!!.shouldInterceptTouchEvent(event)
        } else false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While swipeState is 1 or 2, touches off the card still reach the drag helper, and the
        // event is always consumed.
        return if (isTouchOnCard(event) || swipeState == 1 || swipeState == 2) {
            // The gesture listener sees each event before the drag helper does.
            gestureDetector!!.onTouchEvent(event)
            dragHelper!!.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
        // The flag stays set until a later call passes false.
        this.disallowIntercept = disallowIntercept
    }

    /**
     * Replaces any previous listener, including the one the buttons call.
     */
    fun setOnActionsListener(actionsListener: (Int) -> Unit) {
        this.actionsListener = actionsListener
    }
}
