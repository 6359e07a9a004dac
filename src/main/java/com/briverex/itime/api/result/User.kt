/*
 * A user account: id and creation time are always set; nick, deletion time and phone are optional
 * and null by default.
 */
package com.briverex.itime.api.result

import org.joda.time.DateTime

class User(
    val id: Long,
    val createAt: DateTime,
    val nick: String? = null,
    val deleteAt: DateTime? = null,
    val phone: String? = null
)
