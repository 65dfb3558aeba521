/*
 * Describes one database column: name, caption, primary-key flag and type come from the
 * constructor, and the remaining fields get fixed starting values.
 */
package com.telvilin.cstc.db;

/**
 * Description:数据字段信息描述
 */
public class ColumnInfo {
	public String ColumnName;
	public String DataType;
	public String ColumnCaption;
	public boolean IsPrimaryKey;
	public boolean AllowNull;
	public Object DefaultValue;
	public int MaxLength;

	public ColumnInfo(String columnName, String columnCaption,
			boolean isPrimaryKey, String dataType) {
		this.ColumnName = columnName;
		this.ColumnCaption = columnCaption;
		this.IsPrimaryKey = isPrimaryKey;
		this.DataType = dataType;
		// New columns start non-nullable, with no default and MaxLength set to -1.
		this.AllowNull = false;
		this.DefaultValue = null;
		this.MaxLength = -1;

	}
}
