package com.briverex.itime.bean

/**
 * A reminder setting; [content] describes when it fires, null for none.
 */
class Alarm(val content: String?)
