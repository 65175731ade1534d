// Stand-in for the card gateway SDK (Judo-style) PrimaryAccountDetails: the account holder details some
// merchants send with a card; this app never sets them.
package com.lanvatra.android.model

class PrimaryAccountDetails
