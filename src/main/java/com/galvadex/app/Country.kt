package com.galvadex.app

// ---- countries (sub-cities) ----
data class Country(val name: String, val flag: String, val cities: List<Place>)
