// Stands in for com.gu:option 1.3 (UnitFunction), as called by the dirchooser library.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T t);
}
