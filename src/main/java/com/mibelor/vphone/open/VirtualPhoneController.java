package com.mibelor.vphone.open;

/**
 * The controller a running virtual phone registers with the host.
 */
public interface VirtualPhoneController {
}
