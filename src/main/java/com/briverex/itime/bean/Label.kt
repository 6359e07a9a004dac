package com.briverex.itime.bean

/**
 * A moment category. System labels have ids of 0 or below (SystemLabelHelper).
 */
class Label(var name: String, val id: Long)
