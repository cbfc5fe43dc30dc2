package com.mibelor.vphone.input;

/**
 * Key input of the virtual phone on screen: its home and recent-tasks keys.
 */
public interface InputController {
    void showRecentTasks();

    void showHome();
}
