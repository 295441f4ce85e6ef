package com.ixnezo.xutils.sqlite;

/**
 * Stand-in for the device-kit maker's database helper (com.ixnezo.xutils): a query on one
 * class's table with conditions, order, offset and limit.
 */
public class Selector {
	final Class<?> entity;
	final WhereBuilder where = new WhereBuilder();
	String orderColumn;
	boolean desc;
	int offset;
	int limit = -1;

	private Selector(Class<?> entity) {
		this.entity = entity;
	}

	public static Selector from(Class<?> entity) {
		return new Selector(entity);
	}

	public Selector expr(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		this.orderColumn = column;
		this.desc = desc;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}
}
