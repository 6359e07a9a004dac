/*
 * Holds the fixed colour constant used for the app's own calendar.
 */
package theme

object ThemeColors {
    /** ARGB colour of the app's own system calendar. */
    const val CALENDAR_COLOR: Int = 0xFF2196F3.toInt()
}
