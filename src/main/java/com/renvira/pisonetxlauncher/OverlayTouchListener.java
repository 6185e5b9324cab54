/*
 * Touch listener that forwards every event on an overlay view to
 * SettingsBlockerAccessibilityService.handleRecordingTouch, together with the state captured when
 * the listener was created. The Ref holders for the start and touch-start coordinates and the drag
 * state are mutable boxes. Values the handler writes during one event therefore persist to the
 * next event and are shared with anything else holding the same refs.
 */
package com.renvira.pisonetxlauncher;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.internal.Ref;

public final class OverlayTouchListener implements View.OnTouchListener {
    public final Ref.FloatRef startX;
    public final Ref.FloatRef startY;
    public final Ref.FloatRef touchStartX;
    public final Ref.FloatRef touchStartY;
    public final Ref.ObjectRef<Boolean> dragState;
    public final int size;
    public final int screenWidth;
    public final int screenHeight;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final SettingsBlockerAccessibilityService service;

    public OverlayTouchListener(Ref.FloatRef startX, Ref.FloatRef startY, Ref.FloatRef touchStartX, Ref.FloatRef touchStartY, Ref.ObjectRef<Boolean> dragState, int size, int screenWidth, int screenHeight, WindowManager.LayoutParams params, WindowManager windowManager, SettingsBlockerAccessibilityService service) {
        this.startX = startX;
        this.startY = startY;
        this.touchStartX = touchStartX;
        this.touchStartY = touchStartY;
        this.dragState = dragState;
        this.size = size;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.params = params;
        this.windowManager = windowManager;
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The handler's return value decides whether the event is consumed; when it returns true,
        // the view's own click handling does not receive the event.
        return SettingsBlockerAccessibilityService.handleRecordingTouch(this.startX, this.startY, this.touchStartX, this.touchStartY, this.dragState, this.size, this.screenWidth, this.screenHeight, this.params, this.windowManager, this.service, view, motionEvent);
    }
}
