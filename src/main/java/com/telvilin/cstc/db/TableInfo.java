/*
 * Keeps a table's columns by key in insertion order; adding an existing key replaces its column,
 * and an unknown key yields null.
 */
package com.telvilin.cstc.db;

import java.util.LinkedHashMap;

/**
 * Description:数据表信息描述
 */
public class TableInfo {
	protected String _tableName;
	private LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();

	public void Add(String key, ColumnInfo column) {
		columns.put(key, column);
	}

	public ColumnInfo GetColumnInfoByName(String key) {
		return columns.get(key);
	}
}
