/*
 * Four change states an entity record can be in: none, modified, added or deleted.
 */
package com.telvilin.cstc.db;

/**
 * 数据实体类状态
 *
 */
public enum BusinessState {
	None, Modified, Added, Deleted

}
