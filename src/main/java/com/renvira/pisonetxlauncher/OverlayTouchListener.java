package com.renvira.pisonetxlauncher;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public final class OverlayTouchListener implements View.OnTouchListener {
    public final I5.p_2 startX;
    public final I5.p_2 startY;
    public final I5.p_2 touchStartX;
    public final I5.p_2 touchStartY;
    public final I5.r_2 dragState;
    public final int size;
    public final int screenWidth;
    public final int screenHeight;
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final SettingsBlockerAccessibilityService service;

    public OverlayTouchListener(I5.p_2 startX, I5.p_2 startY, I5.p_2 touchStartX, I5.p_2 touchStartY, I5.r_2 dragState, int i, int i2, int i3, WindowManager.LayoutParams layoutParams, WindowManager windowManager, SettingsBlockerAccessibilityService settingsBlockerAccessibilityService) {
        this.startX = startX;
        this.startY = startY;
        this.touchStartX = touchStartX;
        this.touchStartY = touchStartY;
        this.dragState = dragState;
        this.size = i;
        this.screenWidth = i2;
        this.screenHeight = i3;
        this.params = layoutParams;
        this.windowManager = windowManager;
        this.service = settingsBlockerAccessibilityService;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return SettingsBlockerAccessibilityService.handleRecordingTouch(this.startX, this.startY, this.touchStartX, this.touchStartY, this.dragState, this.size, this.screenWidth, this.screenHeight, this.params, this.windowManager, this.service, view, motionEvent);
    }
}
