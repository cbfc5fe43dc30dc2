/*
 * An observable preference value. Construction hands the object to an executor, whose run reads
 * the stored value from the named SharedPreferences file and publishes it to observers. setValue
 * both persists and publishes a new value. valueClass picks the storage type: int, String,
 * boolean, float, long or a String set.
 */
package com.ralmemex.xmaster.common;

import android.content.SharedPreferences;

import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.work.ObservableValue;
import com.mibelor.vphone.work.WorkExecutors;

import java.util.Set;

public class PrefTask<T> extends ObservableValue<T> implements Runnable {
  private final String prefsName;
  private final String prefKey;
  private final Class<?> valueClass;
  private final T defaultValue;

  /**
   * Reads the preference value on an executor and publishes it.
   *
   * @param prefsName Shared preference name
   * @param prefKey Shared preference key
   * @param valueClass can be Integer, Boolean, Float, String... basic types
   * @param defaultValue Value to be returned when value does not contains.
   */
  public PrefTask(String prefsName, String prefKey, Class<T> valueClass, T defaultValue) {
    // All fields must be set before the task is executed below, because run reads them.
    this.prefsName = prefsName;
    this.prefKey = prefKey;
    this.valueClass = valueClass;
    this.defaultValue = defaultValue;
    // Loading starts from the constructor, so observers get the stored value without a separate
    // call.
    WorkExecutors.getDirectExecutor().execute(this);
  }

  @Override
  public void setValue(T t) {
    // Written before observers are notified; apply writes to disk asynchronously.
    saveValue(t);
    super.setValue(t);
  }

  @SuppressWarnings("unchecked")
  public void saveValue(T value) {
    SharedPreferences.Editor edit = AppContext.getPreferences(prefsName).edit();
    // Both boxed and primitive class objects match; a class matching no branch applies an empty
    // edit.
    if (valueClass == Integer.class || valueClass == int.class) {
      edit.putInt(prefKey, (Integer) value);
    } else if (valueClass == String.class) {
      edit.putString(prefKey, (String) value);
    } else if (valueClass == Boolean.class || valueClass == boolean.class) {
      edit.putBoolean(prefKey, (Boolean) value);
    } else if (valueClass == Float.class || valueClass == float.class) {
      edit.putFloat(prefKey, (Float) value);
    } else if (valueClass == Long.class || valueClass == long.class) {
      edit.putLong(prefKey, (Long) value);
    } else if (valueClass == Set.class) {
      edit.putStringSet(prefKey, (Set<String>) value);
    }
    edit.apply();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void run() {
    SharedPreferences preferences = AppContext.getPreferences(prefsName);
    T value = null;
    // defaultValue is unboxed for numeric and boolean types, so it must be non-null for those.
    if (valueClass == Integer.class || valueClass == int.class) {
      Integer ret = preferences.getInt(prefKey, (Integer) defaultValue);
      value = (T) ret;
    } else if (valueClass == String.class) {
      String ret = preferences.getString(prefKey, (String) defaultValue);
      value = (T) ret;
    } else if (valueClass == Boolean.class || valueClass == boolean.class) {
      Boolean ret = preferences.getBoolean(prefKey, (Boolean) defaultValue);
      value = (T) ret;
    } else if (valueClass == Float.class || valueClass == float.class) {
      Float ret = preferences.getFloat(prefKey, (Float) defaultValue);
      value = (T) ret;
    } else if (valueClass == Long.class || valueClass == long.class) {
      Long ret = preferences.getLong(prefKey, (Long) defaultValue);
      value = (T) ret;
    } else if (valueClass == Set.class) {
      Set<String> ret = preferences.getStringSet(prefKey, (Set<String>) defaultValue);
      value = (T) ret;
    }

    // An unsupported valueClass, or a null String or Set read back, leaves value null and nothing
    // is published.
    if (value != null) {
      // Calls the parent setter directly so loading does not write the value back to preferences.
      super.setValue(value);
    }
  }
}
