/*
 * Implementers handle list selection by position and the closePalyButtom and openPalyButtom calls.
 */
package com.altavia.niuniumusic.api;

/**
 * 公共接口类，子类可根据不同的需求进行实现
 */
public interface IComu {

    /**
     * 选中对应的ListItem
     * @param position
     */
    public void select(int position);

    public void closePalyButtom();

    public void openPalyButtom();
}
