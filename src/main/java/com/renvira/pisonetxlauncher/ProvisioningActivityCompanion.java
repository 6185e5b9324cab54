/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvira.pisonetxlauncher;

public final class ProvisioningActivityCompanion {
}
