/*
 * Stand-in for the ad server (not to be had): its AMF3 codec, the packet format that the SDK's
 * transport (011 PacketService) writes and reads. The server's own copy: it does not use the sdk.
 */
package com.tnkfactory.standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A packet is: u16 3, u16 header count, (UTF key, value) each, u16 message count, values. Values
 * are AMF3 in the SDK writer's dialect: 7 is a long, 9 an array with no associative part,
 * 12/13/14/15 byte/int/long/double arrays, 10 either an Externalizable (class name, then its own
 * data) or a map (key count in the bits above the third, "" class name, keys, values).
 */
final class Amf {

	private Amf() {
	}

	static void readPacket(InputStream in, Map<String, Object> headers, List<Object> messages) throws IOException {
		In amf = new In(in);
		int version = amf.readUnsignedShort();
		if (version != 3) {
			throw new IOException("Version mismatched. " + version);
		}
		try {
			for (int i = amf.readUnsignedShort(); i > 0; i--) {
				headers.put(amf.readUTF(), amf.readObject());
			}
			for (int i = amf.readUnsignedShort(); i > 0; i--) {
				messages.add(amf.readObject());
			}
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Unlike a standard AMF remoting packet, no header has a must-understand byte or a length, and
	 * no message has a target or response URI; each value goes as AMF3 with no AMF0 switch marker
	 * in front of it.
	 */
	static void writePacket(OutputStream out, Map<String, Object> headers, List<Object> messages) throws IOException {
		Out amf = new Out(out);
		amf.writeShort(3);
		amf.writeShort(headers.size());
		for (Map.Entry<String, Object> e : headers.entrySet()) {
			amf.writeUTF(e.getKey());
			amf.writeObject(e.getValue());
		}
		amf.writeShort(messages.size());
		for (Object m : messages) {
			amf.writeObject(m);
		}
		amf.flush();
	}

	/** Writes every value inline (no references), which the reader takes as well. */
	static final class Out extends DataOutputStream implements ObjectOutput {
		Out(OutputStream out) {
			super(out);
		}

		@Override
		public void writeObject(Object o) throws IOException {
			if (o == null) {
				write(1);
			} else if (o instanceof Boolean) {
				write((Boolean) o ? 3 : 2);
			} else if (o instanceof Double || o instanceof Float) {
				write(5);
				writeDouble(((Number) o).doubleValue());
			} else if (o instanceof Number) {
				long v = ((Number) o).longValue();
				if (v >= -0x10000000L && v < 0x10000000L) {
					write(4);
					writeU29((int) v & 0x1fffffff);
				} else {
					write(7);
					writeLong(v);
				}
			} else if (o instanceof String) {
				write(6);
				writeText((String) o);
			} else if (o instanceof byte[]) {
				byte[] b = (byte[]) o;
				write(12);
				writeU29(b.length << 1 | 1);
				write(b);
			} else if (o instanceof long[]) {
				long[] a = (long[]) o;
				write(14);
				writeU29(a.length << 1 | 1);
				for (long v : a) {
					writeLong(v);
				}
			} else if (o instanceof Collection) {
				writeObject(((Collection<?>) o).toArray());
			} else if (o instanceof Object[]) {
				Object[] a = (Object[]) o;
				// Unlike AMF3, no empty-string key byte closes an associative part here, so the
				// count is followed straight by the dense items.
				write(9);
				writeU29(a.length << 1 | 1);
				for (Object v : a) {
					writeObject(v);
				}
			} else if (o instanceof Externalizable) {
				write(10);
				writeU29(7);
				writeText(o.getClass().getName());
				((Externalizable) o).writeExternal(this);
			} else if (o instanceof Map) {
				List<Map.Entry<?, ?>> entries = new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) o).entrySet());
				write(10);
				writeU29(entries.size() << 3 | 3);
				writeText("");
				for (Map.Entry<?, ?> e : entries) {
					writeText(String.valueOf(e.getKey()));
				}
				for (Map.Entry<?, ?> e : entries) {
					writeObject(e.getValue());
				}
			} else {
				// A Date ends up here, though AMF3, and In, have marker 8 for dates.
				throw new IOException("Not supported object type: " + o.getClass().getName());
			}
		}

		private void writeText(String s) throws IOException {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			writeU29(b.length << 1 | 1);
			write(b);
		}

		private void writeU29(int v) throws IOException {
			if (v < 0x80) {
				write(v);
			} else if (v < 0x4000) {
				write(v >> 7 | 0x80);
				write(v & 0x7F);
			} else if (v < 0x200000) {
				write(v >> 14 | 0x80);
				write(v >> 7 & 0x7F | 0x80);
				write(v & 0x7F);
			} else {
				write(v >> 22 | 0x80);
				write(v >> 15 & 0x7F | 0x80);
				write(v >> 8 & 0x7F | 0x80);
				write(v & 0xFF);
			}
		}
	}

	/** Reads the SDK writer's values, with its string, object and trait references. */
	static final class In extends DataInputStream implements ObjectInput {
		private final List<String> strings = new ArrayList<String>();
		private final List<Object> objects = new ArrayList<Object>();
		private final List<Object[]> traits = new ArrayList<Object[]>();

		In(InputStream in) {
			super(in);
		}

		@Override
		public Object readObject() throws ClassNotFoundException, IOException {
			int marker = readUnsignedByte();
			switch (marker) {
			case 0:
			case 1:
				return null;
			case 2:
				return false;
			case 3:
				return true;
			case 4:
				return int29(readU29());
			case 5:
				return readDouble();
			case 6:
				return readText();
			case 7:
				return readLong();
			}
			int h = readU29();
			if ((h & 1) == 0) {
				return objects.get(h >> 1);
			}
			int n = h >> 1;
			Object o;
			switch (marker) {
			case 8:
				o = new Date((long) readDouble());
				break;
			case 9:
				Object[] a = new Object[n];
				objects.add(a);
				for (int i = 0; i < n; i++) {
					a[i] = readObject();
				}
				return a;
			case 10:
				return readBody(h);
			case 12:
				byte[] b = new byte[n];
				readFully(b);
				o = b;
				break;
			// Unlike AMF3 vectors (markers 13 to 15), no fixed-length byte follows the count here,
			// and ints come as U29 values rather than four bytes each.
			case 13:
				int[] ints = new int[n];
				for (int i = 0; i < n; i++) {
					ints[i] = int29(readU29());
				}
				o = ints;
				break;
			// In AMF3, 14 is a vector of unsigned 32-bit ints; here each item is an 8-byte long.
			case 14:
				long[] longs = new long[n];
				for (int i = 0; i < n; i++) {
					longs[i] = readLong();
				}
				o = longs;
				break;
			case 15:
				double[] doubles = new double[n];
				for (int i = 0; i < n; i++) {
					doubles[i] = readDouble();
				}
				o = doubles;
				break;
			default:
				throw new IOException("Not supported marker: " + marker);
			}
			objects.add(o);
			return o;
		}

		private Object readBody(int h) throws ClassNotFoundException, IOException {
			Object[] t;
			if ((h & 2) == 0) {
				t = traits.get(h >> 2);
			} else {
				String name = readText();
				String[] keys = new String[(h & 4) != 0 ? 0 : h >> 3];
				for (int i = 0; i < keys.length; i++) {
					keys[i] = readText();
				}
				t = new Object[] { name, (h & 4) != 0, keys };
				traits.add(t);
			}
			if ((Boolean) t[1]) {
				Externalizable e;
				try {
					e = Class.forName((String) t[0]).asSubclass(Externalizable.class).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException | ClassCastException ex) {
					throw new IOException("Cannot read " + t[0], ex);
				}
				objects.add(e);
				e.readExternal(this);
				return e;
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			objects.add(map);
			for (String key : (String[]) t[2]) {
				map.put(key, readObject());
			}
			return map;
		}

		private String readText() throws IOException {
			int h = readU29();
			if ((h & 1) == 0) {
				return strings.get(h >> 1);
			}
			if (h == 1) {
				return "";
			}
			byte[] b = new byte[h >> 1];
			readFully(b);
			// The SDK writer encodes each UTF-16 char on its own, as UTF-8 does for all but surrogates.
			String s = new String(b, StandardCharsets.UTF_8);
			strings.add(s);
			return s;
		}

		private static int int29(int v) {
			return (v & 0x10000000) != 0 ? v - 0x20000000 : v;
		}

		private int readU29() throws IOException {
			int v = 0;
			for (int i = 0; i < 3; i++) {
				int b = readUnsignedByte();
				if (b < 0x80) {
					return v << 7 | b;
				}
				v = v << 7 | b & 0x7F;
			}
			return v << 8 | readUnsignedByte();
		}
	}
}
