/*
 * Declares an empty interface: implementing it adds a type but no methods.
 */
package com.mibelor.vphone.open;

public interface Marker {
}
