package com.miterix.videoplayer.listener;

/**
 * Player controls that the host screen handles.
 */
public interface OnVideoControlListener {

    /**
     * The controller bars were shown (View.VISIBLE) or hidden (View.GONE).
     */
    void onVisibilityChanged(int visible);

    /**
     * The full-screen button was pressed: the host turns the screen.
     */
    void onSwitchOrientation();

    /**
     * The back button of the title bar was pressed.
     */
    void onBack();
}
