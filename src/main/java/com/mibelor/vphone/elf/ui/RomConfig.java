/*
 * Exposes three shared observable values in the "rom_config" cache group, created when the class
 * loads, with defaults false, 0 and 0.
 */
package com.mibelor.vphone.elf.ui;

import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.work.ObservableValue;

public class RomConfig {
    public static ObservableValue<Boolean> install = AppContext.getOrCreateCache("rom_config", "install", boolean.class, false);
    public static ObservableValue<Long> version = AppContext.getOrCreateCache("rom_config", "version", long.class, 0L);
    public static ObservableValue<Long> romToken = AppContext.getOrCreateCache("rom_config", "romToken", long.class, 0L);

}
