/*
 * Empty final class with no members, state or behavior.
 */
package com.renvira.pisonetxlauncher;

public final class EmptyMarker {}
