/*
 * Stand-in for the maker's own library class (com.tnkfactory.framework, not to be had), written from
 * its callers in the parts: only the members they call.
 */
package com.tnkfactory.framework.vo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A record set: a list of rows, each a map of column name to value. The getters without a row
 * number read row 0; missing rows and keys give null, 0, false or the given default. Numbers are
 * read from any Number or numeric String. It goes over the wire as Externalizable: its rows as one
 * list of maps.
 */
public class ValueObject implements Externalizable {

	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	public ValueObject() {
	}

	public int size() {
		return rows.size();
	}

	public Map<String, Object> get(int row) {
		return rows.get(row);
	}

	public ValueObject getRowAsVo(int row) {
		ValueObject vo = new ValueObject();
		vo.rows.add(rows.get(row));
		return vo;
	}

	public List<Map<String, Object>> subList(int from, int to) {
		return rows.subList(from, to);
	}

	public Iterator<Map<String, Object>> iterator() {
		return rows.iterator();
	}

	/** Adds a row; a null map adds none. */
	public void add(Map<String, Object> row) {
		if (row != null) {
			rows.add(row);
		}
	}

	public void add(ValueObject vo) {
		rows.addAll(vo.rows);
	}

	public void addAll(Collection<? extends Map<String, Object>> list) {
		rows.addAll(list);
	}

	/** Sets a column of row 0, which is made when there is none. */
	public void set(String key, Object value) {
		if (rows.isEmpty()) {
			rows.add(new LinkedHashMap<String, Object>());
		}
		rows.get(0).put(key, value);
	}

	public Object get(String key) {
		return value(0, key);
	}

	public String getString(String key) {
		return getString(0, key, null);
	}

	public String getString(String key, String def) {
		return getString(0, key, def);
	}

	public String getString(int row, String key) {
		return getString(row, key, null);
	}

	public String getString(int row, String key, String def) {
		Object v = value(row, key);
		return v == null ? def : v.toString();
	}

	public int getInt(String key) {
		return getInt(0, key, 0);
	}

	public int getInt(String key, int def) {
		return getInt(0, key, def);
	}

	public int getInt(int row, String key) {
		return getInt(row, key, 0);
	}

	public int getInt(int row, String key, int def) {
		Number n = number(value(row, key));
		return n == null ? def : n.intValue();
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long def) {
		Number n = number(value(0, key));
		return n == null ? def : n.longValue();
	}

	public long getLong(int row, String key) {
		Number n = number(value(row, key));
		return n == null ? 0L : n.longValue();
	}

	public float getFloat(String key) {
		Number n = number(value(0, key));
		return n == null ? 0f : n.floatValue();
	}

	public double getDouble(int row, String key) {
		Number n = number(value(row, key));
		return n == null ? 0d : n.doubleValue();
	}

	/** True for Boolean true, "Y"/"true" (any case) and numbers other than 0. */
	public boolean getBoolean(String key) {
		Object v = value(0, key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			if (s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true")) {
				return true;
			}
		}
		Number n = number(v);
		return n != null && n.doubleValue() != 0;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(rows);
	}

	/** Reads the list of rows that writeExternal wrote (a Collection or an Object[] of maps). */
	@Override
	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Object list = in.readObject();
		Collection<?> read = list instanceof Object[] ? Arrays.asList((Object[]) list) : (Collection<?>) list;
		rows.clear();
		for (Object row : read) {
			rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) row));
		}
	}

	@Override
	public String toString() {
		return rows.toString();
	}

	private Object value(int row, String key) {
		return row < rows.size() ? rows.get(row).get(key) : null;
	}

	private static Number number(Object v) {
		if (v instanceof Number) {
			return (Number) v;
		}
		if (v instanceof String) {
			try {
				return new BigDecimal(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
