/*
 * One media item: its address, an optional title, and whether it is an image or a video.
 */
package com.briverex.itime.api.result

import com.briverex.itime.api.result.enums.MediaType

class Media(val url: String, val title: String?, val type: MediaType)
