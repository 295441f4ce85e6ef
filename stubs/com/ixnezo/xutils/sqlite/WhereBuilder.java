package com.ixnezo.xutils.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device-kit maker's database helper (com.ixnezo.xutils): a WHERE clause of
 * conditions joined by AND. Values become query parameters.
 */
public class WhereBuilder {
	private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");
	final List<String> columns = new ArrayList<>();
	final List<String> ops = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (!OPS.contains(op))
			throw new IllegalArgumentException("operator " + op);
		columns.add(column);
		ops.add(op);
		values.add(value);
		return this;
	}

	boolean isEmpty() {
		return columns.isEmpty();
	}
}
