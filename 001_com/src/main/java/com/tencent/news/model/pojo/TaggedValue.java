/*
 * Pairs an arbitrary value with a boolean flag; both are set only in the constructor and read
 * through getters.
 */
package com.tencent.news.model.pojo;

public class TaggedValue {

    private Object value;
    private boolean flag;

    public TaggedValue(Object value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public Object getValue() {
        return this.value;
    }

    public boolean isFlag() {
        return this.flag;
    }

}
