package com.galvadex.app

// ---- a named point: latitude and longitude in decimal degrees ----
data class Place(val name: String, val lat: Double, val lon: Double)
