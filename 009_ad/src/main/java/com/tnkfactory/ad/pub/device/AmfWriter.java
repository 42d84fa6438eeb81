/*
 * Serializes Java values into an AMF3-style binary stream built on DataOutputStream. writeObject
 * picks a one-byte type marker from the value's runtime type, then writes a U29 variable-length
 * header and the payload, recursing into arrays, collections, maps and externalizable objects.
 * Strings, objects and traits already written by the same writer are sent as back-references
 * indexed by order of first appearance. The three tables are therefore per-stream state, and one
 * instance serves one message.
 */
package com.tnkfactory.ad.pub.device;

import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class AmfWriter extends DataOutputStream implements ObjectOutput {
    /**
     * Each non-empty string written maps to its index in first-write order; lookup uses equals, so
     * equal strings share one entry.
     */
    public Map<String, Integer> stringRefs = null;
    /**
     * Keyed by identity, so two equal but distinct objects are each written in full; indexes count
     * every registered Date, array, map and externalizable.
     */
    public Map<Object, Integer> objectRefs = null;
    public Map<TraitInfo, Integer> traitRefs = null;
    /**
     * Scratch buffer for UTF-8 encoding, reused across strings and replaced only when a longer
     * string needs more room.
     */
    public byte[] stringBuffer = null;

    public AmfWriter(OutputStream out) {
        super(out);
        stringRefs = new HashMap<String, Integer>();
        objectRefs = new IdentityHashMap<Object, Integer>();
        traitRefs = new HashMap<TraitInfo, Integer>();
    }

    @Override
    public void writeObject(Object o) throws IOException {
        if (o == null) {
            write(0x01);
        } else if (o instanceof String) {
            writeString((String) o, true);
        } else if (o instanceof Character) {
            writeString(o.toString(), true);
        } else if (o instanceof Number) {
            Number n = (Number) o;
            // Sending BigDecimal as its decimal text keeps digits that a double could not hold.
            if (n instanceof BigDecimal) {
                writeString(n.toString(), true);
            } else if (n instanceof Double || n instanceof Float) {
                double d = n.doubleValue();
                write(0x05);
                writeDouble(d);
            } else {
                // The 0x04 integer form holds only the signed 29-bit range -2^28..2^28-1; masking
                // stores negatives as 29-bit two's complement, e.g. -1 becomes 0x1FFFFFFF and four
                // 0xFF bytes, while wider values go as marker 0x07 with an 8-byte long.
                long l = n.longValue();
                if (l >= -268435456 && l <= 268435455) {
                    int i = n.intValue();
                    if (i >= -268435456 && i <= 268435455) {
                        write(0x04);
                        writeU29(i & 0x1fffffff);
                    } else {
                        write(0x07);
                        writeLong(i);
                    }
                } else {
                    write(0x07);
                    writeLong(l);
                }
            }
        } else if (o instanceof Boolean) {
            // Booleans have no payload: true and false are separate markers.
            if (((Boolean) o).booleanValue()) {
                write(0x03);
            } else {
                write(0x02);
            }

        } else if (o instanceof Date) {
            Date d = (Date) o;
            // After the 0x08 marker comes either a back-reference, or U29 1 (inline flag) followed
            // by the milliseconds as a double.
            write(0x08);
            if (!writeObjectRef(d)) {
                writeU29(1);
                writeDouble(d.getTime());
            }
        } else if (o instanceof char[]) {
            writeString(new String((char[]) o), true);
        } else if (o instanceof byte[]) {
            byte[] arr = (byte[]) o;
            write(0x0C);
            if (!writeObjectRef(arr)) {
                int len = arr.length;
                // Length shifted left with the low inline bit set, e.g. 5 bytes give header 11,
                // then the raw bytes.
                writeU29((len << 1) | 0x01);
                write(arr, 0, len);
            }
        } else if (o instanceof int[]) {
            int[] arr = (int[]) o;
            // 0x0D holds 29 bits a value: with a wider one the array goes as longs (0x0E), as a wide int does
            boolean wide = false;
            // The whole array is scanned before the marker is written, because the marker decides
            // the element format for every entry.
            for (int i = 0; i < arr.length; i++) {
                wide |= arr[i] < -268435456 || arr[i] > 268435455;
            }
            write(wide ? 0x0E : 0x0D);
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    if (wide) writeLong(arr[i]);
                    else writeU29(arr[i] & 0x1fffffff);
                }
            }
        } else if (o instanceof short[]) {
            short[] arr = (short[]) o;
            write(0x0D); // int 배열로 쓴다
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    // Every short fits in 29 bits, so no width check is needed; masking keeps
                    // negatives as 29-bit two's complement.
                    writeU29(arr[i] & 0x1fffffff);
                }
            }
        } else if (o instanceof long[]) {
            long[] arr = (long[]) o;
            write(0x0E); // long 형태로 쓴다
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    writeLong(arr[i]);
                }
            }
        } else if (o instanceof float[]) {
            float[] arr = (float[]) o;
            write(0x0F); // double로 변경
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    writeDouble(arr[i]);
                }
            }
        } else if (o instanceof double[]) {
            double[] arr = (double[]) o;
            write(0x0F); // double 형태로 쓴다
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    writeDouble(arr[i]);
                }
            }
        } else if (o instanceof boolean[]) {
            boolean[] arr = (boolean[]) o;
            write(0x09); // 배열로 쓴다
            if (!writeObjectRef(arr)) {
                writeU29((arr.length << 1) | 0x01);
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i]) write(0x03);
                	else write(0x02);
                }
            }

        } else if (o instanceof Object[]) {
            writeArray((Object[]) o);
        } else if (o instanceof Externalizable) {
            Externalizable e = (Externalizable) o;
            // Header 7 sets the inline-object, inline-trait and externalizable bits; writeExternal
            // then writes the body through this same writer, so nested objects share the reference
            // tables.
            write(0x0A);
            if (!writeObjectRef(e)) {
                String className = e.getClass().getName();
                TraitInfo trait = new TraitInfo(className, true);
                if (!writeTraitRef(trait)) {
                    writeU29(7);
                    writeString(className, false);
                }
                e.writeExternal(this);
            }

        } else if (o instanceof Collection) {
            writeCollection((Collection) o);
        } else if (o instanceof Map) {
            Map m = (Map) o;

            // Maps are written as anonymous typed objects: the trait lists every key as a member
            // name, and the values follow in the same key order.
            write(0x0A);
            if (!writeObjectRef(m)) {
                TraitInfo trait = new TraitInfo();
                List<String> keys = new ArrayList<String>();
                // Keys are snapshotted once so member names and the later get calls follow one
                // iteration order; String.valueOf turns a null key into the text null.
                Object[] all = m.keySet().toArray(new Object[m.size()]);

                for (int i = 0; i < all.length; i++) {
                    keys.add(String.valueOf(all[i]));
                }

                int numberOfKeys = keys.size();
                trait.members = keys;
                if (!writeTraitRef(trait)) {
                    // Member count sits above the flag bits, e.g. 2 keys give (2<<3)|3 = 19; the
                    // trait name is the empty default, written as U29 1.
                    writeU29((numberOfKeys << 3) | 0x03);
                    writeString(trait.name, false);

                    for (int i = 0; i < numberOfKeys; i++) {
                        writeString(keys.get(i), false);
                    }
                }
                // Values follow whether the trait was written inline or as a reference.
                if (numberOfKeys > 0) {
                    for (int i = 0; i < numberOfKeys; i++) {
                        writeObject(m.get(all[i]));
                    }
                }
            }
        } else {
            // Bytes already written for enclosing containers stay in the stream when this aborts.
            throw new IOException("Not supported object type: " + o.getClass().getName());
        }
    }

    /**
     * The array is registered before its elements are written, so an array that contains itself is
     * written as a back-reference.
     */
    public void writeArray(Object[] arr) throws IOException {
        write(0x09);
        if (!writeObjectRef(arr)) {
            writeU29((arr.length << 1) | 0x01);
            for (int i = 0; i < arr.length; i++) {
                writeObject(arr[i]);
            }
        }
    }

    public void writeCollection(Collection<?> c) throws IOException {
        // The fresh copy is what gets registered, so passing the same collection twice does not
        // produce a back-reference.
        writeArray(c.toArray(new Object[c.size()]));
    }

    /**
     * isObject adds the 0x06 marker for a standalone value; false is used for class, trait and
     * member names, which are written without a marker. Null and empty strings are written inline
     * as U29 1 and never enter the table.
     */
    public void writeString(String s, boolean isObject) throws IOException {
        if (isObject) write(0x06);
        if (s == null || s.length() == 0) {
            writeU29(1);
        } else {
            boolean doRef = false;
            Integer ref = stringRefs.get(s);
            if (ref != null) {
                // A repeat becomes its index shifted left with low bit 0, e.g. the third distinct
                // string (index 2) repeats as U29 4.
                writeU29((ref << 1));
                doRef = true;
            } else {
                stringRefs.put(s, stringRefs.size());
            }
            if (!doRef) {

                int len = s.length();
                // Each char encodes to at most three bytes, so len*3 bounds the output.
                int utfLen = len * 3;
                byte[] buf = stringBuffer;
                if (buf == null || buf.length < utfLen) {
                    // Twice the bound is allocated so somewhat longer later strings can reuse the
                    // buffer.
                    stringBuffer = new byte[utfLen * 2];
                    buf = stringBuffer;
                }
                char[] arr = s.toCharArray();
                
                int c, count = 0;
                for (int i = 0; i < len; i++) {
                    c = arr[i];

                    // Example: 'é' (0xE9) takes the two-byte branch and gives 0xC3 0xA9, so count
                    // is 2 and the header is U29 5.
                    if (c < 0x80) {
                        buf[count++] = (byte) c;
                    } else if (c < 0x800) {
                        buf[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                        buf[count++] = (byte) (0x80 | ((c) & 0x3F));
                    } else if (c < 0x10000) // c <= 0xffff
                    {
                        buf[count++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                        buf[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                        buf[count++] = (byte) (0x80 | ((c) & 0x3F));
                    } else { // c <= 0x1fffff
                        buf[count++] = (byte) (0xF0 | ((c >> 18) & 0x07));
                        buf[count++] = (byte) (0x80 | ((c >> 12) & 0x3F));
                        buf[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                        buf[count++] = (byte) (0x80 | ((c) & 0x3F));
                    }
                }

                // The header carries the encoded byte count, not the char count.
                writeU29((count << 1) | 0x01);
                write(buf, 0, count);
            }
        }
    }

    /**
     * Returns true after writing index<<2|1 (object inline, trait by reference); otherwise it
     * registers the trait and returns false, so the caller writes the full trait.
     */
    public boolean writeTraitRef(TraitInfo trait) throws IOException {
        Integer ref = traitRefs.get(trait);
        if (ref != null) {
            writeU29((ref << 2) | 0x01);
            return true;
        } else {
            traitRefs.put(trait, traitRefs.size());
        }

        return false;
    }

    /**
     * Returns true after writing index<<1, e.g. the second registered object repeats as U29 2;
     * otherwise it registers o and returns false, so the caller must write the inline form next.
     */
    public boolean writeObjectRef(Object o) throws IOException {
        Integer ref = objectRefs.get(o);
        if (ref != null) {
            writeU29((ref << 1));
            return true;
        } else {
            objectRefs.put(o, objectRefs.size());
        }
        return false;
    }

    /**
     * The first three bytes carry 7 bits each, with 0x80 as the continuation flag, and the fourth
     * carries a full 8 bits, for 29 bits in total; e.g. 300 becomes 0x82 0x2C.
     */
    public void writeU29(int v) throws IOException {
        if (v < 0x80) {
            write(v);
        } else if (v < 0x4000) {
            write(((v >> 7) & 0x7F) | 0x80);
            write(v & 0x7F);
        } else if (v < 0x200000) {
            write(((v >> 14) & 0x7F) | 0x80);
            write(((v >> 7) & 0x7F) | 0x80);
            write(v & 0x7F);
        } else if (v < 0x40000000) {
            write(((v >> 22) & 0x7F) | 0x80);
            write(((v >> 15) & 0x7F) | 0x80);
            write(((v >> 8) & 0x7F) | 0x80);
            write(v & 0xFF);
        } else {
            throw new IOException("U29 out of range: " + v);
        }
    }
}
