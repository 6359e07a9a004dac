package com.briverex.itime.util

class C {
    /**
     * The external methods below depend on this library being loaded before any call.
     */
    companion object {
        // Loads the native 'itime' library when this class is first used.
        init {
            System.loadLibrary("itime")
        }
    }

    external fun k(): String

    external fun c(first: Int, second: Int, third: Int, fourth: Int, fifth: Int)

    external fun m(input: String): String

    external fun s(): String
}
