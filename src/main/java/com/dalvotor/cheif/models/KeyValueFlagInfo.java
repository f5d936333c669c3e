/*
 * Pairs a KeyValueInfo with a boolean flag so a list can track selection per item. The pair is
 * held by reference, so changes to the wrapped KeyValueInfo show through here.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

/**
 * 带选中标记的键值对（列表中的一项）。
 */
public class KeyValueFlagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor until setKvi is called.
     */
    private KeyValueInfo kvi;
    private boolean flag;

    public KeyValueFlagInfo() {
    }

    public KeyValueFlagInfo(KeyValueInfo kvi, boolean flag) {
        this.kvi = kvi;
        this.flag = flag;
    }

    public KeyValueInfo getKvi() {
        return kvi;
    }

    public void setKvi(KeyValueInfo kvi) {
        this.kvi = kvi;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
