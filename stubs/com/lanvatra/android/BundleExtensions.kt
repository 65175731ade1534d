// Stand-in for the card gateway SDK (Judo-style) Bundle.toMap: payment metadata as the string map the API takes.
package com.lanvatra.android

import android.os.Bundle

fun Bundle.toMap(): Map<String, String> = keySet().associateWith { get(it).toString() }
