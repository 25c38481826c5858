/*
 * Maps each theme to the string LinkLaunc030 sends as themeType.
 */
package scheduler.service.moviLinkIF.LAUNC

enum class ThemeType(val typeName: String) {
    DAY("Day"),
    NIGHT("Night")
}
