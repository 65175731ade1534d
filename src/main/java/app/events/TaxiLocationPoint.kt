package app.events

import com.google.android.gms.maps.model.LatLng

/**
 * A reported position of a tracked booking's car. A bearing of -1 means none was reported;
 * timestamp is how long in ms the car's marker takes to move there, -1 to time it by the distance.
 */
class TaxiLocationPoint(val point: LatLng, val bearing: Float, val callSign: String, val timestamp: Long)
