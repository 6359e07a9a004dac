/*
 * Settings of one home-screen widget, which names the moment it shows by id.
 */
package com.briverex.itime.bean

/**
 * A home-screen widget's settings; it shows the moment [momentId].
 */
class Widget(
    val type: WidgetType,
    val momentId: Long,
    val layoutStyle: Int = 0,
    val bgCornerRadius: Int = 0,
    val blurRadius: Int = 0,
    // ARGB
    val textColor: Int = -1,
    val bgAdditionalHeight: Int = 0
)

/**
 * The size a Widget is laid out for.
 */
enum class WidgetType {
    SMALL,
    MEDIUM,
    LARGE
}
