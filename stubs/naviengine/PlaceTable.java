// Stand-in for the native engine's point database (see below).
package naviengine;

/**
 * Stand-in for the native engine's point database: a small table of places that the keyword
 * search of the stand-in engine looks in (and the scheduler backend stand-in's facility search).
 * Each row of PLACES is name, address, latitude, longitude (WGS84); FACILITIES are the places of
 * the category search, each row led by its category id (the ids the HMI's search screen offers).
 */
public final class PlaceTable {
    private PlaceTable() {
    }

    public static final Object[][] PLACES = {
            {"Tokyo Station", "1-9-1 Marunouchi, Chiyoda-ku, Tokyo", 35.681236, 139.767125},
            {"Shinjuku Station", "3-38-1 Shinjuku, Shinjuku-ku, Tokyo", 35.690921, 139.700258},
            {"Shibuya Station", "2-24-1 Shibuya, Shibuya-ku, Tokyo", 35.658034, 139.701636},
            {"Tokyo Tower", "4-2-8 Shibakoen, Minato-ku, Tokyo", 35.658581, 139.745433},
            {"Tokyo Skytree", "1-1-2 Oshiage, Sumida-ku, Tokyo", 35.710063, 139.810700},
            {"Haneda Airport", "Hanedakuko, Ota-ku, Tokyo", 35.549393, 139.779839},
            {"Yokohama Station", "2-16-1 Takashima, Nishi-ku, Yokohama", 35.465798, 139.622314},
            {"Nagoya Station", "1-1-4 Meieki, Nakamura-ku, Nagoya", 35.170915, 136.881537},
            {"Kyoto Station", "Higashishiokoji-cho, Shimogyo-ku, Kyoto", 34.985849, 135.758767},
            {"Osaka Station", "3-1-1 Umeda, Kita-ku, Osaka", 34.702485, 135.495951},
            {"Hiroshima Station", "2-37 Matsubara-cho, Minami-ku, Hiroshima", 34.397600, 132.475400},
            {"Hakata Station", "1-1 Hakataekichuogai, Hakata-ku, Fukuoka", 33.589728, 130.420727},
            {"Sendai Station", "1-1-1 Chuo, Aoba-ku, Sendai", 38.260132, 140.882438},
            {"Sapporo Station", "Kita 6-jo Nishi 4-chome, Kita-ku, Sapporo", 43.068661, 141.350755},
    };

    /** Category ids as the HMI's search screen names them. */
    public static final long CONVENIENCE = 2000, GAS = 4000, HYDROGEN = 4001, EV = 4002, PARKING = 4003, ROADSIDE = 5000;

    /** The engine's names of those categories, as its POI category list gives them (the HMI looks for "充電施設"). */
    public static final java.util.Map<Long, String> CATEGORY_NAMES = java.util.Map.of(CONVENIENCE, "コンビニ",
            GAS, "ガソリンスタンド", HYDROGEN, "水素ステーション", EV, "充電施設", PARKING, "駐車場", ROADSIDE, "道の駅");

    public static final Object[][] FACILITIES = {
            {CONVENIENCE, "Roppongi Convenience Store", "7-14-1 Roppongi, Minato-ku, Tokyo", 35.663300, 139.731800},
            {CONVENIENCE, "Azabu Convenience Store", "1-10-5 Azabujuban, Minato-ku, Tokyo", 35.656000, 139.736500},
            {GAS, "Nishiazabu Gas Station", "4-1-10 Nishiazabu, Minato-ku, Tokyo", 35.659000, 139.723000},
            {GAS, "Shiba Gas Station", "3-2-1 Shiba, Minato-ku, Tokyo", 35.650000, 139.748000},
            {GAS, "Umeda Gas Station", "2-5-1 Umeda, Kita-ku, Osaka", 34.700500, 135.498000},
            {HYDROGEN, "Shibakoen Hydrogen Station", "2-3-3 Shibakoen, Minato-ku, Tokyo", 35.656000, 139.750000},
            {EV, "Toranomon EV Charging", "1-17-1 Toranomon, Minato-ku, Tokyo", 35.670000, 139.750000},
            {PARKING, "Roppongi Hills Parking", "6-10-1 Roppongi, Minato-ku, Tokyo", 35.660500, 139.729200},
            {ROADSIDE, "Roadside Station Kawaguchi", "1-5-1 Ryoke, Kawaguchi, Saitama", 35.830000, 139.724000},
    };
}
