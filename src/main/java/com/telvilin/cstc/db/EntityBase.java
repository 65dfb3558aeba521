package com.telvilin.cstc.db;

/**
 * 数据实体基类
 */
public abstract class EntityBase {
}
