/*
 * Abstract binding base with no views or variables of its own, passing the binding component, root
 * and observable slot count straight to ViewDataBinding.
 */
package com.galtenor.user.account.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleLayoutBinding extends ViewDataBinding {
    //region 生成代码
    protected SimpleLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    //end

}
