package com.tnkfactory.ad;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.DataInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * PacketInputStream.java
 * 
 * 설 명 : AMF3 리더. 패킷 writer (pub.device.AmfWriter)가 쓰는 그대로 읽는다.
 * </pre>
 * Markers: 1 null, 2/3 Boolean, 4 Integer (29 bits), 5 Double, 6 String, 7 Long, 8 Date,
 * 9 Object[] (dense part only, as the writer writes it), 10 object: a ValueObject (the one
 * Externalizable class a reply may name), or a Map (traits: class name and key names; count in
 * the bits above the third), 12 byte[], 13 int[], 14 long[], 15 double[]. Strings, objects and
 * traits may be references to earlier ones, counted in the order they were read inline.
 */
public class PacketInputStream extends DataInputStream implements ObjectInput {

	private final List<String> stringRefs = new ArrayList<String>();
	private final List<Object> objectRefs = new ArrayList<Object>();
	private final List<Object[]> traitRefs = new ArrayList<Object[]>();	// { className, externalizable, keys }

	public PacketInputStream(InputStream in) {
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
			return Boolean.FALSE;
		case 3:
			return Boolean.TRUE;
		case 4:
			return readInt29();
		case 5:
			return readDouble();
		case 6:
			return readString();
		case 7:
			return readLong();
		}
		int ref = readU29();
		if ((ref & 1) == 0) {
			return objectRefs.get(ref >> 1);
		}
		int len = ref >> 1;
		switch (marker) {
		case 8: {
			Date date = new Date((long) readDouble());
			objectRefs.add(date);
			return date;
		}
		case 9: {
			Object[] array = new Object[len];
			objectRefs.add(array);
			for (int i = 0; i < len; i++) {
				array[i] = readObject();
			}
			return array;
		}
		case 10:
			return readBody(ref);
		case 12: {
			byte[] bytes = new byte[len];
			readFully(bytes);
			objectRefs.add(bytes);
			return bytes;
		}
		case 13: {
			int[] ints = new int[len];
			objectRefs.add(ints);
			for (int i = 0; i < len; i++) {
				ints[i] = readInt29();
			}
			return ints;
		}
		case 14: {
			long[] longs = new long[len];
			objectRefs.add(longs);
			for (int i = 0; i < len; i++) {
				longs[i] = readLong();
			}
			return longs;
		}
		case 15: {
			double[] doubles = new double[len];
			objectRefs.add(doubles);
			for (int i = 0; i < len; i++) {
				doubles[i] = readDouble();
			}
			return doubles;
		}
		}
		throw new IOException("Not supported marker: " + marker);
	}

	private Object readBody(int ref) throws ClassNotFoundException, IOException {
		Object[] traits;
		if ((ref & 2) == 0) {
			traits = traitRefs.get(ref >> 2);
		} else {
			String className = readString();
			String[] keys = new String[(ref & 4) != 0 ? 0 : ref >> 3];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = readString();
			}
			traits = new Object[] { className, (ref & 4) != 0, keys };
			traitRefs.add(traits);
		}
		if ((Boolean) traits[1]) {
			if (!ValueObject.class.getName().equals(traits[0])) {
				throw new IOException("Not allowed: " + traits[0]);
			}
			Class<?> type = Class.forName((String) traits[0]);
			Externalizable obj;
			try {
				obj = (Externalizable) type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IOException("Cannot create " + traits[0], e);
			}
			objectRefs.add(obj);
			obj.readExternal(this);
			return obj;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		objectRefs.add(map);
		for (String key : (String[]) traits[2]) {
			map.put(key, readObject());
		}
		return map;
	}

	private String readString() throws IOException {
		int ref = readU29();
		if ((ref & 1) == 0) {
			return stringRefs.get(ref >> 1);
		}
		int len = ref >> 1;
		if (len == 0) {
			return "";
		}
		byte[] bytes = new byte[len];
		readFully(bytes);
		// The writer encodes each UTF-16 char on its own in one to three bytes.
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			int b = bytes[i] & 0xff;
			if (b < 0x80) {
				sb.append((char) b);
			} else if (b < 0xE0) {
				sb.append((char) (((b & 0x1F) << 6) | (bytes[++i] & 0x3F)));
			} else {
				sb.append((char) (((b & 0x0F) << 12) | ((bytes[++i] & 0x3F) << 6) | (bytes[++i] & 0x3F)));
			}
		}
		String s = sb.toString();
		stringRefs.add(s);
		return s;
	}

	private int readInt29() throws IOException {
		int v = readU29();
		return (v & 0x10000000) != 0 ? v - 0x20000000 : v;
	}

	private int readU29() throws IOException {
		int v = 0;
		for (int i = 0; i < 3; i++) {
			int b = readUnsignedByte();
			if (b < 0x80) {
				return (v << 7) | b;
			}
			v = (v << 7) | (b & 0x7F);
		}
		return (v << 8) | readUnsignedByte();
	}
}
