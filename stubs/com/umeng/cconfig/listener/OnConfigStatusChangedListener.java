// Stand-in for the Umeng remote config SDK (not served): the listener the app registers.
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {

    void onActiveComplete();

    void onFetchComplete();
}
