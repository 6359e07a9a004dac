// Stand-in for the Umeng share SDK (not served): the app only passes this type around; the system
// share sheet gives no result back, so nothing calls it.
package com.umeng.socialize;

/**
 * This interface declares no methods, unlike Umeng's, which has onStart, onResult, onError and
 * onCancel.
 */
public interface UMShareListener {
}
