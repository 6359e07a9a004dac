/*
 * Shows one-time onboarding hints, each pairing a preference key with a view, where a key that is
 * absent or true means the hint is still pending. showNextGuide takes the head of a mutable list,
 * pulses its view and waits for a tap. The tap stores the key as false, removes the head and
 * recurses on the rest, so hints appear one at a time in list order. firstPendingKey reads the
 * same preference store over the fixed key list.
 */
package com.briverex.itime.util

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.preference.PreferenceManager
import com.briverex.itime.R

class GuideUtil {
    companion object {
        val guideKeys = arrayListOf("vu5Chnabe", "ONgoy1ee1", "OY6oZepcf", "yo9equeDa", "AhNg8ohn", "quoSa0Ldg")

        fun firstPendingKey(context: Context): String {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            for (key in guideKeys) {
                if (preferences.getBoolean(key, true)) {
                    return key
                }
            }
            return ""
        }

        fun showGuide(context: Context, guideBean: GuideBean) {
            showNextGuide(context, arrayListOf(guideBean))
        }

        fun showNextGuide(context: Context, list: MutableList<GuideBean>) {
            val defaultSP = PreferenceManager.getDefaultSharedPreferences(context)
            val bean = list.getOrNull(0) ?: return
            // If the head hint was already seen, nothing is shown and the remaining hints in the
            // list are never reached.
            if (defaultSP.getBoolean(bean.getKeyText(), true)) {
                startBreathingAnimation(context, bean.getTargetView())
                bean.getTargetView().setOnTouchListener { v, event ->
                    when (event.action) {
                        // Consuming DOWN is what lets this listener receive the matching UP.
                        MotionEvent.ACTION_DOWN -> true
                        MotionEvent.ACTION_UP -> {
                            // Calling performClick keeps the view's own click action working even
                            // though this listener intercepts its touches.
                            v.performClick()
                            v.clearAnimation()
                            v.setOnTouchListener(null)
                            // Mark this guide as seen and move on to the next one
                            defaultSP.edit().putBoolean(bean.getKeyText(), false).apply()
                            if (list.isNotEmpty()) {
                                list.removeAt(0)
                                showNextGuide(context, list)
                            }
                            true
                        }
                        else -> false
                    }
                }
            }
        }

        fun startBreathingAnimation(context: Context, view: View) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.breathing_light)
            view.startAnimation(animation)
        }
    }

    data class GuideBean(private val key: String, private val view: View) {
        fun getKeyText(): String {
            return key
        }
        fun getTargetView(): View {
            return view
        }
    }
}
