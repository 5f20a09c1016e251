/*
 * Holds a fixed catalogue of countries, each with a label, a flag string and a list of named
 * places, plus a lookup that returns one country's places by its name. In every Place entry the
 * first number stays within -90..90 and the second within -180..180, as latitude and longitude in
 * decimal degrees would, with south and west negative. Callers can either read countries in full,
 * for example to build a picker in this order, or call citiesOf with a country name taken from
 * that list.
 */
package com.galvadex.app

/**
 * Being a Kotlin object, it has one instance, and the list is built once when the object is first
 * used, then shared by every caller; no code here ever adds, removes or replaces entries after
 * that.
 */
object Locations {

    /**
     * Order is kept exactly as written, so Bangladesh is always index 0 and anything that shows or
     * indexes this list sees the same sequence on every run. The region comments only group the
     * source, since no region is stored in Country. Every country name is distinct, which lets
     * citiesOf stop at the first match without ambiguity. Some countries hold a single place, such
     * as Qatar, Maldives and Singapore (Singapore's one place shares the country's name), so callers
     * must not assume more than one city. The list is a read-only List, so callers cannot change
     * it through this reference.
     */
    val countries: List<Country> = listOf(

        // Bangladesh — always first
        Country("Bangladesh", "\uD83C\uDDE7\uD83C\uDDE9", listOf(
            Place("Dhaka", 23.8103, 90.4125),
            Place("Chittagong", 22.3569, 91.7832),
            Place("Sylhet", 24.8949, 91.8687),
            Place("Khulna", 22.8098, 89.5644),
            Place("Rajshahi", 24.3745, 88.6042),
            Place("Barisal", 22.7010, 90.3535),
            Place("Cox's Bazar", 21.4272, 91.9833),
            Place("Sundarbans", 21.9497, 89.1833)
        )),

        Country("USA", "\uD83C\uDDFA\uD83C\uDDF8", listOf(
            Place("New York", 40.7128, -74.0060),
            Place("Los Angeles", 34.0522, -118.2437),
            Place("Chicago", 41.8781, -87.6298),
            Place("Miami", 25.7617, -80.1918),
            Place("San Francisco", 37.7749, -122.4194),
            Place("Las Vegas", 36.1699, -115.1398),
            Place("Houston", 29.7604, -95.3698),
            Place("Seattle", 47.6062, -122.3321),
            Place("Washington DC", 38.9072, -77.0369),
            Place("Boston", 42.3601, -71.0589),
            Place("Atlanta", 33.7490, -84.3880),
            Place("Dallas", 32.7767, -96.7970)
        )),
        Country("UK", "\uD83C\uDDEC\uD83C\uDDE7", listOf(
            Place("London", 51.5074, -0.1278),
            Place("Manchester", 53.4808, -2.2426),
            Place("Edinburgh", 55.9533, -3.1883),
            Place("Birmingham", 52.4862, -1.8904),
            Place("Liverpool", 53.4084, -2.9916),
            Place("Glasgow", 55.8642, -4.2517),
            Place("Oxford", 51.7520, -1.2577),
            Place("Cambridge", 52.2053, 0.1218)
        )),
        Country("Canada", "\uD83C\uDDE8\uD83C\uDDE6", listOf(
            Place("Toronto", 43.6532, -79.3832),
            Place("Vancouver", 49.2827, -123.1207),
            Place("Montreal", 45.5017, -73.5673),
            Place("Calgary", 51.0447, -114.0719),
            Place("Ottawa", 45.4215, -75.6972),
            Place("Quebec City", 46.8139, -71.2080)
        )),
        Country("Australia", "\uD83C\uDDE6\uD83C\uDDFA", listOf(
            Place("Sydney", -33.8688, 151.2093),
            Place("Melbourne", -37.8136, 144.9631),
            Place("Brisbane", -27.4698, 153.0251),
            Place("Perth", -31.9505, 115.8605),
            Place("Adelaide", -34.9285, 138.6007),
            Place("Gold Coast", -28.0167, 153.4000)
        )),

        // Europe
        Country("Germany", "\uD83C\uDDE9\uD83C\uDDEA", listOf(
            Place("Berlin", 52.5200, 13.4050),
            Place("Munich", 48.1351, 11.5820),
            Place("Hamburg", 53.5511, 9.9937),
            Place("Frankfurt", 50.1109, 8.6821),
            Place("Cologne", 50.9375, 6.9603),
            Place("Dresden", 51.0504, 13.7373)
        )),
        Country("France", "\uD83C\uDDEB\uD83C\uDDF7", listOf(
            Place("Paris", 48.8566, 2.3522),
            Place("Lyon", 45.7640, 4.8357),
            Place("Marseille", 43.2965, 5.3698),
            Place("Nice", 43.7102, 7.2620),
            Place("Bordeaux", 44.8378, -0.5792),
            Place("Strasbourg", 48.5734, 7.7521)
        )),
        Country("Italy", "\uD83C\uDDEE\uD83C\uDDF9", listOf(
            Place("Rome", 41.9028, 12.4964),
            Place("Milan", 45.4642, 9.1900),
            Place("Venice", 45.4408, 12.3155),
            Place("Florence", 43.7696, 11.2558),
            Place("Naples", 40.8518, 14.2681),
            Place("Pisa", 43.7228, 10.3966)
        )),
        Country("Spain", "\uD83C\uDDEA\uD83C\uDDF8", listOf(
            Place("Madrid", 40.4168, -3.7038),
            Place("Barcelona", 41.3874, 2.1686),
            Place("Seville", 37.3891, -5.9845),
            Place("Valencia", 39.4699, -0.3763),
            Place("Granada", 37.1765, -3.5979),
            Place("Ibiza", 38.9067, 1.4206)
        )),
        Country("Portugal", "\uD83C\uDDF5\uD83C\uDDF9", listOf(
            Place("Lisbon", 38.7223, -9.1393),
            Place("Porto", 41.1579, -8.6291),
            Place("Faro", 37.0194, -7.9304),
            Place("Funchal", 32.6669, -16.9241)
        )),
        Country("Netherlands", "\uD83C\uDDF3\uD83C\uDDF1", listOf(
            Place("Amsterdam", 52.3676, 4.9041),
            Place("Rotterdam", 51.9244, 4.4777),
            Place("The Hague", 52.0705, 4.3007),
            Place("Utrecht", 52.0907, 5.1214)
        )),
        Country("Belgium", "\uD83C\uDDE7\uD83C\uDDEA", listOf(
            Place("Brussels", 50.8503, 4.3517),
            Place("Antwerp", 51.2194, 4.4025),
            Place("Bruges", 51.2093, 3.2247)
        )),
        Country("Switzerland", "\uD83C\uDDE8\uD83C\uDDED", listOf(
            Place("Zurich", 47.3769, 8.5417),
            Place("Geneva", 46.2044, 6.1432),
            Place("Bern", 46.9480, 7.4474),
            Place("Interlaken", 46.6863, 7.8632)
        )),
        Country("Austria", "\uD83C\uDDE6\uD83C\uDDF9", listOf(
            Place("Vienna", 48.2082, 16.3738),
            Place("Salzburg", 47.8095, 13.055),
            Place("Innsbruck", 47.2692, 11.4041)
        )),
        Country("Sweden", "\uD83C\uDDF8\uD83C\uDDEA", listOf(
            Place("Stockholm", 59.3293, 18.0686),
            Place("Gothenburg", 57.7089, 11.9746),
            Place("Malmö", 55.6050, 13.0038)
        )),
        Country("Norway", "\uD83C\uDDF3\uD83C\uDDF4", listOf(
            Place("Oslo", 59.9139, 10.7522),
            Place("Bergen", 60.3913, 5.3221),
            Place("Tromsø", 69.6492, 18.9553)
        )),
        Country("Denmark", "\uD83C\uDDE9\uD83C\uDDF0", listOf(
            Place("Copenhagen", 55.6761, 12.5683),
            Place("Aarhus", 56.1629, 10.2039)
        )),
        Country("Finland", "\uD83C\uDDEB\uD83C\uDDEE", listOf(
            Place("Helsinki", 60.1699, 24.9384),
            Place("Rovaniemi", 66.5039, 25.7294)
        )),
        Country("Ireland", "\uD83C\uDDEE\uD83C\uDDEA", listOf(
            Place("Dublin", 53.3498, -6.2603),
            Place("Cork", 51.8985, -8.4756),
            Place("Galway", 53.2707, -9.0568)
        )),
        Country("Poland", "\uD83C\uDDF5\uD83C\uDDF1", listOf(
            Place("Warsaw", 52.2297, 21.0122),
            Place("Krakow", 50.0647, 19.9450),
            Place("Gdansk", 54.3520, 18.6466)
        )),
        Country("Greece", "\uD83C\uDDEC\uD83C\uDDF7", listOf(
            Place("Athens", 37.9838, 23.7275),
            Place("Santorini", 36.3932, 25.4615),
            Place("Mykonos", 37.4467, 25.3289),
            Place("Thessaloniki", 40.6401, 22.9444)
        )),
        Country("Turkey", "\uD83C\uDDF9\uD83C\uDDF7", listOf(
            Place("Istanbul", 41.0082, 28.9784),
            Place("Ankara", 39.9334, 32.8597),
            Place("Antalya", 36.8969, 30.7133),
            Place("Cappadocia", 38.6431, 34.8289)
        )),
        Country("Russia", "\uD83C\uDDF7\uD83C\uDDFA", listOf(
            Place("Moscow", 55.7558, 37.6173),
            Place("Saint Petersburg", 59.9311, 30.3609),
            Place("Sochi", 43.6028, 39.7342)
        )),
        Country("Ukraine", "\uD83C\uDDFA\uD83C\uDDE6", listOf(
            Place("Kyiv", 50.4501, 30.5234),
            Place("Lviv", 49.8397, 24.0297),
            Place("Odesa", 46.4825, 30.7233)
        )),

        // Middle East & Africa
        Country("UAE", "\uD83C\uDDE6\uD83C\uDDEA", listOf(
            Place("Dubai", 25.2048, 55.2708),
            Place("Abu Dhabi", 24.4539, 54.3773),
            Place("Sharjah", 25.3463, 55.4209),
            Place("Ajman", 25.4052, 55.5136)
        )),
        Country("Saudi Arabia", "\uD83C\uDDF8\uD83C\uDDE6", listOf(
            Place("Riyadh", 24.7136, 46.6753),
            Place("Jeddah", 21.4858, 39.1925),
            Place("Mecca", 21.3891, 39.8579),
            Place("Medina", 24.5247, 39.5692)
        )),
        Country("Qatar", "\uD83C\uDDF6\uD83C\uDDE6", listOf(
            Place("Doha", 25.2854, 51.5310)
        )),
        Country("Egypt", "\uD83C\uDDEA\uD83C\uDDEC", listOf(
            Place("Cairo", 30.0444, 31.2357),
            Place("Alexandria", 31.2001, 29.9187),
            Place("Giza", 30.0131, 31.2089),
            Place("Luxor", 25.6872, 32.6396)
        )),
        Country("Morocco", "\uD83C\uDDF2\uD83C\uDDE6", listOf(
            Place("Marrakech", 31.6295, -7.9811),
            Place("Casablanca", 33.5731, -7.5898),
            Place("Fez", 34.0181, -5.0078)
        )),
        Country("South Africa", "\uD83C\uDDFF\uD83C\uDDE6", listOf(
            Place("Cape Town", -33.9249, 18.4241),
            Place("Johannesburg", -26.2041, 28.0473),
            Place("Durban", -29.8587, 31.0218)
        )),

        // South Asia
        Country("India", "\uD83C\uDDEE\uD83C\uDDF3", listOf(
            Place("Delhi", 28.7041, 77.1025),
            Place("Mumbai", 19.0760, 72.8777),
            Place("Bangalore", 12.9716, 77.5946),
            Place("Kolkata", 22.5726, 88.3639),
            Place("Chennai", 13.0827, 80.2707),
            Place("Hyderabad", 17.3850, 78.4867),
            Place("Jaipur", 26.9124, 75.7873),
            Place("Agra", 27.1767, 78.0081),
            Place("Goa", 15.2993, 74.1240)
        )),
        Country("Pakistan", "\uD83C\uDDF5\uD83C\uDDF0", listOf(
            Place("Karachi", 24.8607, 67.0011),
            Place("Lahore", 31.5204, 74.3587),
            Place("Islamabad", 33.6844, 73.0479),
            Place("Peshawar", 34.0151, 71.5249)
        )),
        Country("Nepal", "\uD83C\uDDF3\uD83C\uDDF5", listOf(
            Place("Kathmandu", 27.7172, 85.3240),
            Place("Pokhara", 28.2096, 83.9856)
        )),
        Country("Sri Lanka", "\uD83C\uDDF1\uD83C\uDDF0", listOf(
            Place("Colombo", 6.9271, 79.8612),
            Place("Kandy", 7.2906, 80.6337),
            Place("Galle", 6.0535, 80.2210)
        )),
        Country("Maldives", "\uD83C\uDDF2\uD83C\uDDFB", listOf(
            Place("Malé", 4.1755, 73.5093)
        )),

        // East & Southeast Asia, Oceania
        Country("China", "\uD83C\uDDE8\uD83C\uDDF3", listOf(
            Place("Beijing", 39.9042, 116.4074),
            Place("Shanghai", 31.2304, 121.4737),
            Place("Shenzhen", 22.5431, 114.0579),
            Place("Guangzhou", 23.1291, 113.2644),
            Place("Chengdu", 30.5728, 104.0668),
            Place("Hong Kong", 22.3193, 114.1694)
        )),
        Country("Japan", "\uD83C\uDDEF\uD83C\uDDF5", listOf(
            Place("Tokyo", 35.6762, 139.6503),
            Place("Osaka", 34.6937, 135.5023),
            Place("Kyoto", 35.0116, 135.7681),
            Place("Hiroshima", 34.3853, 132.4553),
            Place("Sapporo", 43.0618, 141.3545),
            Place("Fukuoka", 33.5904, 130.4017)
        )),
        Country("South Korea", "\uD83C\uDDF0\uD83C\uDDF7", listOf(
            Place("Seoul", 37.5665, 126.9780),
            Place("Busan", 35.1796, 129.0756),
            Place("Incheon", 37.4563, 126.7052),
            Place("Jeju", 33.4996, 126.5312)
        )),
        Country("Thailand", "\uD83C\uDDF9\uD83C\uDDED", listOf(
            Place("Bangkok", 13.7563, 100.5018),
            Place("Phuket", 7.8804, 98.3923),
            Place("Chiang Mai", 18.7883, 98.9853),
            Place("Pattaya", 12.9348, 100.8835)
        )),
        Country("Malaysia", "\uD83C\uDDF2\uD83C\uDDFE", listOf(
            Place("Kuala Lumpur", 3.1390, 101.6869),
            Place("Penang", 5.4141, 100.3288),
            Place("Johor Bahru", 1.4927, 103.7414),
            Place("Langkawi", 6.3500, 99.8000)
        )),
        Country("Singapore", "\uD83C\uDDF8\uD83C\uDDEC", listOf(
            Place("Singapore", 1.3521, 103.8198)
        )),
        Country("Indonesia", "\uD83C\uDDEE\uD83C\uDDE9", listOf(
            Place("Jakarta", -6.2088, 106.8456),
            Place("Bali (Denpasar)", -8.6705, 115.2126),
            Place("Surabaya", -7.2575, 112.7521),
            Place("Yogyakarta", -7.7956, 110.3695)
        )),
        Country("Philippines", "\uD83C\uDDF5\uD83C\uDDED", listOf(
            Place("Manila", 14.5995, 120.9842),
            Place("Cebu", 10.3157, 123.8854),
            Place("Davao", 7.1907, 125.4553)
        )),
        Country("Vietnam", "\uD83C\uDDFB\uD83C\uDDF3", listOf(
            Place("Hanoi", 21.0278, 105.8342),
            Place("Ho Chi Minh City", 10.8231, 106.6297),
            Place("Da Nang", 16.0544, 108.2022)
        )),
        Country("Australia NZ", "\uD83C\uDF0F", listOf(
            Place("Auckland", -36.8485, 174.7633),
            Place("Wellington", -41.2866, 174.7756),
            Place("Queenstown", -45.0312, 168.6626),
            Place("Christchurch", -43.5321, 172.6362)
        )),

        // Latin America
        Country("Brazil", "\uD83C\uDDE7\uD83C\uDDF7", listOf(
            Place("Sao Paulo", -23.5505, -46.6333),
            Place("Rio de Janeiro", -22.9068, -43.1729),
            Place("Brasilia", -15.7975, -47.8919),
            Place("Salvador", -12.9777, -38.5016)
        )),
        Country("Argentina", "\uD83C\uDDE6\uD83C\uDDF7", listOf(
            Place("Buenos Aires", -34.6037, -58.3816),
            Place("Bariloche", -41.1335, -71.3103)
        )),
        Country("Mexico", "\uD83C\uDDF2\uD83C\uDDFD", listOf(
            Place("Mexico City", 19.4326, -99.1332),
            Place("Cancun", 21.1619, -86.8515),
            Place("Guadalajara", 20.6597, -103.3496),
            Place("Tulum", 20.2114, -87.4654)
        )),

        // Others
        Country("USA Hawaii", "\uD83C\uDF34", listOf(
            Place("Honolulu", 21.3069, -157.8583),
            Place("Maui (Kahului)", 20.8867, -156.4750),
            Place("Kona", 19.6390, -155.9970)
        ))
    )

    /**
     * Scans countries from the start and takes the first whose name equals the argument exactly,
     * with case and spaces counting. For example, "Japan" returns its six places starting with
     * Tokyo, while "japan", an empty string or an unknown name falls through to emptyList(), so
     * the result is never null. On a match it returns the country's own cities list rather than a
     * copy, in the order written above. The search is linear over roughly fifty entries, which is
     * cheap enough to repeat on every call.
     */
    fun citiesOf(countryName: String): List<Place> =
        countries.firstOrNull { it.name == countryName }?.cities ?: emptyList()
}
