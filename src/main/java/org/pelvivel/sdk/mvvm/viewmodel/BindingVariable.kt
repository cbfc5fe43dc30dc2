/*
 * Supplies the binding variable id that the bases pass to setVariable.
 */
package org.pelvivel.sdk.mvvm.viewmodel

interface BindingVariable {

    /**
     * 设置变量VM BR.前缀
     */
    fun getVariableId(): Int

}
