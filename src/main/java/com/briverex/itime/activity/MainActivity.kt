/*
 * An activity with no behaviour beyond the platform Activity.
 */
package com.briverex.itime.activity

import android.app.Activity

class MainActivity : Activity()
