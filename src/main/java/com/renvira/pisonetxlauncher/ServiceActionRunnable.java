/*
 * Packages a call to one of ten static methods of SettingsBlockerAccessibilityService as a
 * Runnable, passing the stored service instance. Kind selects the method: 0 to 8 each have their
 * own case, and any other value runs runBackActionB. Nothing else is stored, so the task can be
 * run repeatedly with the same effect choice.
 */
package com.renvira.pisonetxlauncher;

public final class ServiceActionRunnable implements Runnable {
    public final int kind;
    public final SettingsBlockerAccessibilityService service;

    /**
     * Kind is not range-checked; negatives and values above 8 silently fall through to
     * runBackActionB.
     */
    public ServiceActionRunnable(SettingsBlockerAccessibilityService settingsBlockerAccessibilityService, int kind) {
        this.kind = kind;
        this.service = settingsBlockerAccessibilityService;
    }

    @Override
    public final void run() {
        // The suffixed variants A to D are distinct methods, so renumbering a case changes which
        // one a posted task runs.
        switch (this.kind) {
            case 0:
                SettingsBlockerAccessibilityService.runBringOurAppToFrontB(this.service);
                return;
            case 1:
                SettingsBlockerAccessibilityService.runCollapseStatusBar(this.service);
                return;
            case 2:
                SettingsBlockerAccessibilityService.runBackActionD(this.service);
                return;
            case 3:
                SettingsBlockerAccessibilityService.runBringOurAppToFrontA(this.service);
                return;
            case 4:
                SettingsBlockerAccessibilityService.runBackActionC(this.service);
                return;
            case 5:
                SettingsBlockerAccessibilityService.runBringOurAppToFrontC(this.service);
                return;
            case 6:
                SettingsBlockerAccessibilityService.performBackAction(this.service);
                return;
            case 7:
                SettingsBlockerAccessibilityService.runBringOurAppToFrontD(this.service);
                return;
            case 8:
                SettingsBlockerAccessibilityService.refreshTapCounter(this.service);
                return;
            default:
                SettingsBlockerAccessibilityService.runBackActionB(this.service);
                return;
        }
    }
}
