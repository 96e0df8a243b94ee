/*
 * Receives the two outcomes of an incoming call swipe: decline or answer.
 */
package com.lanlera.callscreen.themes.callanimation;

public interface CallStatusListener {
    void onCallDeclined();

    void onCallAnswered();
}
