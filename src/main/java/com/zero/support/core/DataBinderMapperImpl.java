package com.zero.support.core;

/**
 * The core module registers no layouts: an empty mapper like the connection module's.
 */
public class DataBinderMapperImpl extends com.mibelor.vphone.connection.DataBinderMapperImpl {
}
