/*
 * Reads one moment by id from MomentRepository and shows its full text, with all four parts
 * switched on, in a TextView built in code with no layout file.
 */
package com.briverex.itime.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.briverex.itime.util.MomentTextBuilder
import repository.MomentRepository

/**
 * Shows the moment whose id comes in the "id" extra; an unknown id closes the screen.
 */
class MomentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives -1, which finds a moment only if one is stored under that id.
        val moment = MomentRepository.getMomentById(intent.getLongExtra("id", -1L))
        if (moment == null) {
            finish()
            // finish() does not end onCreate, so the return keeps the code below from running on a
            // null moment.
            return
        }
        setContentView(TextView(this).apply {
            text = MomentTextBuilder(this@MomentActivity).setMoment(moment).setShowName(true)
                .setShowDays(true).setShowDate(true).setShowTime(true).build()
        })
    }
}
