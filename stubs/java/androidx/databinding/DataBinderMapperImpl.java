package androidx.databinding;

/**
 * Stand-in for the root mapper the data-binding compiler generates, which DataBindingUtil creates:
 * it joins the mappers of the app's modules (each adds the mappers it depends on). They are named by package
 * the way the library loads feature-module mappers, so a module's mapper joins once it is built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.mibelor.vphone.main");
    addMapper("com.galtenor.user.account");
    addMapper("com.mibelor.tools.adb");
    addMapper("com.zero.support");
    addMapper("com.ralmemex.xmaster");
  }
}
