package com.zero.support.recycler;

/**
 * Layout of a row type, with the binding variables that receive the item and its holder.
 */
public class ItemBinding {
    final int itemVariable;
    final int holderVariable;
    final int layoutId;

    public ItemBinding(int itemVariable, int holderVariable, int layoutId) {
        this.itemVariable = itemVariable;
        this.holderVariable = holderVariable;
        this.layoutId = layoutId;
    }
}
