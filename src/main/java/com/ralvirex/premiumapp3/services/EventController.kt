/*
 * Polls for app events about the user's bookings, merges them into a queue and shows them one at a
 * time on the handler's looper. scheduleEventProcessing starts two self-repeating handler
 * messages: FETCH_EVENTS requests events every 30 seconds and SYNC_EVENTS presents one queued
 * event every 100 ms. Fetch results arrive through the EventBus subscription, which advances the
 * profile's last-event marker and hands the queue to consolidateQueue. The handler and the
 * subscriber both lock mAppEventQueue itself while touching it.
 */
package com.ralvirex.premiumapp3.services

import android.os.Handler
import android.os.Message
import app.events.EventBus
import app.model.ColoredMessage
import app.model.EventHolder
import app.model.BookingListUpdated
import app.presentation.PreferenceStore
import app.presentation.PresentationController
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.Tasks
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe
import java.util.LinkedList
import java.util.Queue

object EventController {
    /**
     * Handler() binds to the looper of whichever thread first initializes this object, so that
     * thread must have a looper.
     */
    val handler = EventHandler()
    /**
     * Filled by handleGetAppEventsForUser and drained one event per SYNC_EVENTS tick; access it
     * inside synchronized(mAppEventQueue).
     */
    private val mAppEventQueue : Queue<AppEvent> = LinkedList()

    private val presentationController by lazy { PresentationController.getInstance() }

    /**
     * Registration lets handleGetAppEventsForUser receive fetch results; it runs once, when the
     * object is first used.
     */
    init {
        EventBus.register(this)
    }

    @JvmStatic
    fun fetchEvents() {
        if (!isReady())
            return

        val profile = ProfileController.profile
        // Only events after the stored marker are requested; the marker moves forward in
        // handleGetAppEventsForUser on success.
        GetAppEventsForUser.perform(profile.lastEventUpdate)
    }

    @JvmStatic
    fun scheduleEventProcessing () {
        if (!isReady())
            return

        // SYNC_EVENTS is posted on every call, while FETCH_EVENTS is queued only when none is
        // pending, so the first fetch runs 5 seconds later and then repeats by itself.
        handler.sendEmptyMessage(EventHandler.SYNC_EVENTS)
        if (!handler.hasMessages(EventHandler.FETCH_EVENTS)) {
            handler.sendEmptyMessageDelayed(EventHandler.FETCH_EVENTS, 5000)
        }
    }

    /**
     * Irrelevant events can be replaced in consolidateQueue but never replace a relevant event for
     * the same booking.
     */
    fun isRelevantEvent(event: AppEvent) : Boolean = event.eventType != AppEventType.PaymentAuthorization && event.eventType != AppEventType.PaymentCancellation && event.eventType != AppEventType.LocationUpdate

    fun isReady(): Boolean = ServiceController.servicesReady && ServiceController.servicesEnabledCheck && ProfileController.isLoggedIn

    fun presentEvent (event: AppEvent) {
        EventHolder(event)

        // Events not flagged for display get no dialog, message or refresh here.
        if (event.displayEventToUser) {
            when (event.eventType) {
                AppEventType.Completed -> {
                    // Offer rating only when no booking or rating screen is already shown
                    if(presentationController.fragmentManager().findFragmentByTag("PlaceBookingFragment") == null) {
                        if (presentationController.fragmentManager().findFragmentByTag("RateBookingFragment") == null) {
                            val booking = BookingListController.findBookingById(event.bookingId)
                            if (booking != null) {
                                if (SettingsController.isRatingEnabled()) {
                                    if (booking.canRate() && booking.vendorRating == 0) {
                                        if (booking.hasVehicleDetails() && !PreferenceStore.isRatingPrompted(booking.bookingId)) {
                                            presentationController.showRateBookingDialog(booking)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // These refreshes run for every displayed Completed event, whether or not the
                    // rating dialog was shown.
                    GetRecentAddresses.perform()
                    AddressController.refreshRecentAddresses()
                    BookingListController.fetchBookingById(event.bookingId)
                }
                AppEventType.NoFare, AppEventType.Cancelled -> {
                    ColoredMessage(R.string.event_booking_cancelled, R.string.event_booking_cancelled_msg, R.color.red, 5000)
                }
                else -> {}
            }
        }
    }

    /**
     * Rebuilds the queue in place and applies each kept event to the booking list; callers must
     * hold the queue's lock.
     */
    fun consolidateQueue() {
        if (mAppEventQueue.isEmpty())
            return
        // Keep one event per booking, preferring the latest relevant one
        val relevantEvents = mutableMapOf<Int, AppEvent>()
        mAppEventQueue.forEach { appEvent ->
            val existingEvent = relevantEvents[appEvent.bookingId]
            // A stored irrelevant event is replaced by anything later; e.g. Accepted,
            // LocationUpdate, Arrived for booking 7 leaves Arrived, while LocationUpdate alone
            // leaves LocationUpdate.
            if (existingEvent == null || !isRelevantEvent(existingEvent)) {
                // Removing before put moves the booking to the end of the map's insertion order,
                // so bookings are presented in the order of their last kept event.
                relevantEvents.remove(appEvent.bookingId)
                relevantEvents.put(appEvent.bookingId, appEvent)
            } else if (isRelevantEvent(appEvent)) {
                relevantEvents.remove(appEvent.bookingId)
                relevantEvents.put(appEvent.bookingId, appEvent)
            }
        }
        val eventsToPresent = LinkedList<AppEvent>()
        relevantEvents.forEach { (bookingId, event) ->
            val booking = BookingListController.findBookingById(bookingId)
            // Read before updateBookingState so the checks below compare against the previous
            // state; an unknown booking gives null, which passes every check.
            val existingStage = booking?.bookingStage
            val existingStatus = booking?.bookingStatus

            BookingListController.updateBookingState(event)

            BookingListUpdated()
            // Skip events whose state the booking already had before the update
            when (event.eventType) {
                AppEventType.Received -> {
                    if (existingStatus != BookingStatus.Dispatched) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.Accepted -> {
                    if (existingStatus != BookingStatus.Confirmed) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.Arrived -> {
                    if (existingStatus != BookingStatus.VehicleArrived) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.PickedUp -> {
                    val details = event.details
                    // details carries the stage as an integer string, blank meaning none;
                    // non-numeric text makes toInt throw. E.g. details "2" on a booking already
                    // PassengerOnBoard at stage 1 is still presented.
                    val stage = if (details == null || details.isBlank()) null else details.toInt()
                    if (existingStatus != BookingStatus.PassengerOnBoard || existingStage != stage) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.NoFare -> {
                    if (existingStatus != BookingStatus.NoFare) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.Stopped -> {
                    if (existingStatus != BookingStatus.Stopped) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.Completed -> {
                    if (existingStatus != BookingStatus.Completed) {
                        eventsToPresent.add(event)
                    }
                }
                AppEventType.Cancelled -> {
                    if (existingStatus != BookingStatus.Cancelled) {
                        eventsToPresent.add(event)
                    }
                }
                else -> {
                    // Event types not listed above are always kept.
                    eventsToPresent.add(event)
                }
            }
        }
        // Events dropped here have already been applied to the booking list above.
        mAppEventQueue.clear()
        mAppEventQueue.addAll(eventsToPresent)
    }

    class EventHandler : Handler() {
        companion object {
            val SYNC_EVENTS = 0x002
            val FETCH_EVENTS = 0x001
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                FETCH_EVENTS -> {
                    fetchEvents()
                    // Rescheduled even when fetchEvents returned early, so polling keeps running
                    // once started.
                    sendEmptyMessageDelayed(FETCH_EVENTS, 30000)
                }
                SYNC_EVENTS -> {
                    // While not ready the queue keeps its events; the loop is rescheduled either
                    // way.
                    if (isReady()) {
                        synchronized(mAppEventQueue) {
                            if (mAppEventQueue.size > 0) {
                                presentEvent(mAppEventQueue.remove())
                            }
                        }
                    }
                    sendEmptyMessageDelayed(SYNC_EVENTS, 100)
                }
            }
        }
    }

    @Subscribe
    fun handleGetAppEventsForUser (getAppEventsForUser: GetAppEventsForUser) {
        // Failed fetches leave the marker and queue unchanged, so the next poll asks again from
        // the same point.
        if (getAppEventsForUser.state == Tasks.State.SUCCESS) {
            val profile = ProfileController.profile
            // Stored before queuing, so the next fetch starts after this batch.
            profile.lastEventUpdate = getAppEventsForUser.payload.lastEvent
            ProfileController.storeProfile(profile)
            val userEvents = getAppEventsForUser.payload.userEvents
            synchronized(mAppEventQueue) {
                // New events are consolidated together with any still unpresented ones, so an
                // older queued event for the same booking can be superseded.
                mAppEventQueue.addAll(userEvents!!)
                consolidateQueue()
            }
        }
    }
}
