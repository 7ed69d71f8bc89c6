package com.altavia.niuniumusic.record;

/**
 * EventBus 事件基类
 */
public class BaseEvent{
}
