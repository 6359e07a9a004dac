/*
 * The two kinds of media a Media item can be.
 */
package com.briverex.itime.api.result.enums

enum class MediaType {
    IMAGE,
    VIDEO
}
