/*
 * Callback that hands the clicked row's data object to a listener.
 */
package com.cloud.city;

public interface OnItemClickListener<T> {
    /**
     * item点击接口
     */
    void onItemClick(T t);
}
