package com.belberia;

/**
 * Holds the status bar height measured by the chat screen, so keyboard height sums can leave it out.
 */
public class StatusBarSettings {
    /**
     * Stays 0 until the chat screen stores a measurement; static, so the value is shared across
     * the whole process.
     */
    public static int statusBarHeight = 0;
}
