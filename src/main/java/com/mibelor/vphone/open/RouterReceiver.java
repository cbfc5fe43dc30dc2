package com.mibelor.vphone.open;

/**
 * Receives router messages of a registered tag.
 */
public interface RouterReceiver {
}
