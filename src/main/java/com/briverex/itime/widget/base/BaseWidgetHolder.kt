/*
 * A base holder carrying a widget's configuration, which is a title.
 */
package com.briverex.itime.widget.base

/**
 * Holds a widget's display configuration.
 */
open class BaseWidgetHolder(val config: WidgetConfig)

class WidgetConfig(val title: String)
