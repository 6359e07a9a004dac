package com.briverex.itime.api.result

import org.joda.time.c

class User(
    val id: Long,
    val createAt: c,
    val nick: String? = null,
    val deleteAt: c? = null,
    val phone: String? = null
)
