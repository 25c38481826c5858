/*
 * Builds int lookup tables that turn enum constants into small case numbers. Each table is indexed
 * by a constant's ordinal() and holds 1, 2, 3 and so on in the order the constants are listed
 * below. The tables are filled once, in the static initializer, when the class is first used.
 * Because each number is tied to a constant's name rather than its ordinal, reordering or adding
 * constants in an enum keeps the numbers of the listed ones unchanged. Any constant not listed
 * reads as 0.
 */
package app.guide;

import app.dialog.EntranceCardPopup;
import app.map.SettingsStore;

import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.ElementsType;
import jp.co.ralmetro.navi.MoneyAttribute;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.TurnInfoFacilityType;

// Ordinal lookup tables used by switch statements over these enums.
abstract class NavigationEnumMaps {
    /**
     * Each table is read as table[constant.ordinal()], so calling ordinal() on a null constant
     * throws before any lookup happens.
     */
    static final int[] searchTypeMap;
    static final int[] routePointTypeMap;
    static final int[] dayNightModeMap;
    static final int[] turnInfoFacilityTypeMap;
    static final int[] trafficInfoFilterMap;
    static final int[] moneyAttributeMap;
    static final int[] elementsTypeMap;
    static final int[] transportationMeansDetailMap;
    static final int[] dialogTypeMap;

    static {
        // Every table is sized by its enum's values().length, so every ordinal is a valid index
        // and no lookup can go out of bounds. Entries that are never assigned keep the int default
        // of 0. The dialog types SWITCH, REROUTE, GUIDANCE_ALERT and SETTING_APP become 1 to 4.
        dialogTypeMap = new int[RouteGuideFragment2.DialogType.values().length];
        try {
            // NoSuchFieldError is thrown when the enum loaded at run time has no constant of this
            // name. Catching it leaves only this entry at 0 and lets the remaining entries and
            // tables fill, so class initialization does not fail.
            NavigationEnumMaps.dialogTypeMap[RouteGuideFragment2.DialogType.SWITCH_DIALOG.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dialogTypeMap[RouteGuideFragment2.DialogType.REROUTE_DIALOG.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dialogTypeMap[RouteGuideFragment2.DialogType.GUIDANCE_ALERT_DIALOG.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dialogTypeMap[RouteGuideFragment2.DialogType.SETTING_APP_DIALOG.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // The three listed detail kinds get 1 to 3, UNKNOWN included, so only a constant missing
        // from this list reads as 0.
        transportationMeansDetailMap = new int[TransportationMeansDetail.values().length];
        try {
            NavigationEnumMaps.transportationMeansDetailMap[TransportationMeansDetail.BY_CAR.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.transportationMeansDetailMap[TransportationMeansDetail.ON_FOOT.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.transportationMeansDetailMap[TransportationMeansDetail.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // The numbers follow the listing order POI, MARKER, REGULATION, ROUTE, not the enum's own
        // ordinals. For example, if ROUTE had ordinal 0, elementsTypeMap[0] would hold 4.
        elementsTypeMap = new int[ElementsType.values().length];
        try {
            NavigationEnumMaps.elementsTypeMap[ElementsType.POI.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.elementsTypeMap[ElementsType.MARKER.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.elementsTypeMap[ElementsType.REGULATION.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.elementsTypeMap[ElementsType.ROUTE.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // Only NON and OVER are listed, so any other MoneyAttribute constant reads as 0.
        moneyAttributeMap = new int[MoneyAttribute.values().length];
        try {
            NavigationEnumMaps.moneyAttributeMap[MoneyAttribute.NON.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.moneyAttributeMap[MoneyAttribute.OVER.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // The three listed traffic-info filter settings map to 1, 2 and 3; any other constant of
        // the nested SettingsStore enum reads as 0.
        trafficInfoFilterMap = new int[SettingsStore.TrafficInfoFilter.values().length];
        try {
            NavigationEnumMaps.trafficInfoFilterMap[SettingsStore.TrafficInfoFilter.ALL_OFF.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.trafficInfoFilterMap[SettingsStore.TrafficInfoFilter.ALL_ON.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.trafficInfoFilterMap[SettingsStore.TrafficInfoFilter.EMPTY_ROAD_ONLY_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // This is the largest table: twenty facility kinds numbered 1 to 20 in listing order.
        // INVALID still gets a real number, 20, so it stays distinct from 0, the value any
        // unlisted facility type reads as.
        turnInfoFacilityTypeMap = new int[TurnInfoFacilityType.values().length];
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.INFORMATIONDESK.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.RESTROOM.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.SNACKBAR.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.SHOPPINGAREAS.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.POSTBOX.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.SPA.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.FAXSERVICES.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.CASHMACHINES.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.MOTORWAYHOTEL.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.LOUNGES.ordinal()] = 10;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.MOTORWAYOASIS.ordinal()] = 11;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.RESTAURANTS.ordinal()] = 12;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.BABYCAREROOMS.ordinal()] = 13;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.DOGEXERCISEAREAS.ordinal()] = 14;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.CONVENIENCESTORES.ordinal()] = 15;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.STOMAFRIENDLYTOILETS.ordinal()] = 16;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.SHOWERS.ordinal()] = 17;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.NORMALCHARGINGSTATION.ordinal()] = 18;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.QUICKCHARGINGSTATION.ordinal()] = 19;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.turnInfoFacilityTypeMap[TurnInfoFacilityType.INVALID.ordinal()] = 20;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // DAYNIGHTMODE_UNKNOWN gets its own number, 4, kept apart from 0, which only an unlisted
        // DayNightMode constant yields.
        dayNightModeMap = new int[DayNightMode.values().length];
        try {
            NavigationEnumMaps.dayNightModeMap[DayNightMode.DAYNIGHTMODE_DAY.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dayNightModeMap[DayNightMode.DAYNIGHTMODE_NIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dayNightModeMap[DayNightMode.DAYNIGHTMODE_DAYNIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.dayNightModeMap[DayNightMode.DAYNIGHTMODE_UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // The five route point roles are numbered in listing order, from START = 1 through
        // CAR_POSITION = 5.
        routePointTypeMap = new int[RoutePointType.values().length];
        try {
            NavigationEnumMaps.routePointTypeMap[RoutePointType.START.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.routePointTypeMap[RoutePointType.VIA.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.routePointTypeMap[RoutePointType.DESTINATION.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.routePointTypeMap[RoutePointType.PARKING.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.routePointTypeMap[RoutePointType.CAR_POSITION.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        // Two search types are listed: ALONG_THE_ROUTE = 1 and AROUND_DESTINATION = 2; any other
        // SearchType reads as 0.
        searchTypeMap = new int[EntranceCardPopup.SearchType.values().length];
        try {
            NavigationEnumMaps.searchTypeMap[EntranceCardPopup.SearchType.ALONG_THE_ROUTE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            NavigationEnumMaps.searchTypeMap[EntranceCardPopup.SearchType.AROUND_DESTINATION.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
