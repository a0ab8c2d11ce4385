/*
 * Receives the touch-down events that no view of a ForceDialog handled.
 */
package cn.m4399.operate.guard.anti;

import android.view.MotionEvent;

/**
 * Receives the touch-down events of an anti-addiction dialog.
 */
interface TouchListener {
    void onTouch(MotionEvent event);
}
