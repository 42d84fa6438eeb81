/*
 * Serializes Java values into an AMF3-style byte stream on top of DataOutputStream. writeObject
 * picks a marker byte by runtime type and hands off to a type-specific writer, which calls
 * writeObject again for nested values. Strings, identity-referenced objects and map or
 * externalizable traits each have a table that maps first-seen values to sequential indexes, and a
 * repeat is written as a short reference through writeU29 instead of its body. The tables live as
 * long as the stream, so indexes keep counting across successive writeObject calls and a reader
 * must decode values in the same order. Multi-byte numbers use DataOutputStream's big-endian
 * writeLong and writeDouble.
 */
package com.tnkfactory.ad.reward;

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

import com.tnkfactory.ad.filter.AmfTraits;

/**
 * An AMF3 format serializer.
 */
class Amf3OutputStream extends DataOutputStream implements ObjectOutput {
    /**
     * Reference tables: each maps a value first written inline to its position in write order (0,
     * 1, 2...). Strings and traits are matched by equals, objects by identity (see the
     * constructor).
     */
    private Map<String,Integer> stringRefs = null;
    private Map<Object,Integer> objectRefs = null;
    private Map<AmfTraits,Integer> traitRefs = null;
    /**
     * Scratch array for UTF-8 encoding, grown by ensureBuffer and reused between strings.
     */
    private byte[] buffer = null;
    
    public Amf3OutputStream(OutputStream out) {
        super(out);
        stringRefs = new HashMap<String,Integer>();
        // With IdentityHashMap only the very same instance becomes a reference; two equal but
        // distinct Dates or arrays are both written in full.
        objectRefs = new IdentityHashMap<Object,Integer>();
        traitRefs = new HashMap<AmfTraits,Integer>();
    }
    
    @Override
    public void writeObject(Object obj) throws IOException {
        // The order of checks matters: Character is taken before Number, char[] is written as a
        // string rather than an array, and Externalizable comes before Collection and Map, so a
        // class that is both uses its own writeExternal. An unsupported type throws after any
        // bytes for enclosing values have already gone to the stream.
        if (obj == null)                         write(1);
        else if (obj instanceof String)          writeString((String)obj, true);
        else if (obj instanceof Character)       writeString(obj.toString(), true);
        else if (obj instanceof Number)          writeNumber((Number)obj);
        else if (obj instanceof Boolean)         writeBoxedBoolean((Boolean)obj);
        else if (obj instanceof Date)            writeDate((Date)obj);
        else if (obj instanceof char[])          writeCharArray((char[])obj);
        else if (obj instanceof byte[])          writeByteArray((byte[])obj);
        else if (obj instanceof int[])           writeIntArray((int[])obj);
        else if (obj instanceof short[])         writeShortArray((short[])obj);
        else if (obj instanceof long[])          writeLongArray((long[])obj);
        else if (obj instanceof float[])         writeFloatArray((float[])obj);
        else if (obj instanceof double[])        writeDoubleArray((double[])obj);
        else if (obj instanceof boolean[])       writeBooleanArray((boolean[])obj);
        else if (obj instanceof Object[])        writeArray((Object[])obj);
        else if (obj instanceof Externalizable)  writeExternalizable((Externalizable)obj);
        else if (obj instanceof Collection<?>)   writeCollection((Collection<?>)obj);
        else if (obj instanceof Map<?,?>)        writeMap((Map<?,?>)obj);
        else throw new IOException("Not supported object type: " + obj.getClass().getName());
    }

    protected void writeNumber(Number num) throws IOException {
        if (num instanceof BigDecimal)
            writeString(num.toString(), true);
        else if (num instanceof Double || num instanceof Float)
            writeDoubleValue(num.doubleValue(), true);
        else {
            // Integral values are range-checked as longs against the signed 29-bit range
            // -268435456..268435455. For example, 300000000 exceeds it and goes out as an 8-byte
            // long with marker 7, while 1000 goes through writeIntValue.
            if (num.longValue() < -268435456L || num.longValue() > 268435455L)
                writeLongValue(num.longValue(), true);
            else
                writeIntValue(num.intValue(), true);
        }
    }

    protected void writeIntArray(int[] array) throws IOException {
        // 13 holds 29 bits an element: with a wider one the array goes as longs (14), as a wide int
        // does.
        boolean wide = false;
        for (int i = 0; i < array.length; ++i)
            wide |= array[i] < -268435456 || array[i] > 268435455;
        write(wide ? 14 : 13);
        // The array is registered before its length and elements are written, so a repeat of the
        // same array emits only its reference after the marker.
        if (writeObjectRef(array)) return;
        // The header is the length shifted left, with low bit 1 marking an inline value; for
        // example, 5 elements give 11.
        writeU29((array.length << 1) | 1);
        // In 13 each element is cut to its low 29 bits; -1 becomes 0x1FFFFFFF, which writeU29
        // emits in four bytes.
        for (int i = 0; i < array.length; ++i)
            if (wide) writeLong(array[i]);
            else writeU29(array[i] & 0x1fffffff);
    }

    /**
     * Every short lies inside the 29-bit range, so no wide check is needed. Negatives are masked
     * like narrow int elements; for example, -2 becomes 0x1FFFFFFE.
     */
    protected void writeShortArray(short[] array) throws IOException {
        write(13);
        if (writeObjectRef(array)) return;
        writeU29((array.length << 1) | 1);
        for (int i = 0; i < array.length; ++i)
            writeU29(array[i] & 0x1fffffff);
    }

    protected void writeLongArray(long[] seq) throws IOException {
        write(14);
        if (writeObjectRef(seq)) return;
        writeU29((seq.length << 1) | 1);
        for (int i = 0; i < seq.length; ++i)
            writeLong(seq[i]);
    }
    
    /**
     * Floats are widened to 8-byte doubles and share marker 15 with double arrays, so both have
     * the same layout.
     */
    protected void writeFloatArray(float[] seq) throws IOException {
        write(15);
        if (writeObjectRef(seq)) return;
        writeU29((seq.length << 1) | 1);
        for (int i = 0; i < seq.length; ++i)
            writeDouble(seq[i]);
    }

    protected void writeDoubleArray(double[] seq) throws IOException {
        write(15);
        if (writeObjectRef(seq)) return;
        writeU29((seq.length << 1) | 1);
        for (int i = 0; i < seq.length; ++i)
            writeDouble(seq[i]);
    }

    /**
     * Written with the generic array marker 9, each element as the same 3 or 2 byte that
     * writeBoxedBoolean uses for true or false.
     */
    protected void writeBooleanArray(boolean[] array) throws IOException {
        write(9);
        if (writeObjectRef(array)) return;
        writeU29((array.length << 1) | 1);
        for (int i = 0; i < array.length; ++i) {
            if (array[i])   write(3);
            else            write(2);
        }
    }

    protected void writeByteArray(byte[] array) throws IOException {
        write(12);    
        if (writeObjectRef(array)) return;
        int len;
        writeU29(((len = array.length) << 1) | 1);
        // The bytes follow the length header raw, with no per-element marker.
        write(array, 0, len);
    }

    protected void writeCharArray(char[] array) throws IOException {
        // Goes through the string reference table instead of the object table, so equal char
        // arrays share one string reference.
        writeString(new String(array), true);
    }
    
    protected void writeArray(Object[] array) throws IOException {
        write(9);
        // Because the array is registered before its elements, an array that contains itself is
        // written as a back-reference rather than recursing forever.
        if (writeObjectRef(array)) return;
        writeU29((array.length << 1) | 1);
        for (int i = 0; i < array.length; ++i)
            writeObject(array[i]);
    }
    
    protected void writeCollection(Collection<?> col) throws IOException {
        // toArray builds a fresh array on each call, so the same collection written twice is not
        // matched in objectRefs and is written in full each time.
        writeArray(col.toArray(new Object[col.size()]));
    }
    
    protected void writeString(String s, boolean writeMarker) throws IOException {
        if (writeMarker)
            write(6);
        // Null and empty strings are written as header 1 (length 0, inline) and never enter the
        // string table, so they get no reference index.
        if (s == null || s.length() == 0)
            writeU29(1);
        else if (!writeStringRef(s))
            writeStringBytes(s);
    }
    
    protected void writeStringBytes(String s) throws IOException {
        int len;
        // Each char encodes to at most 3 bytes, so length*3 always fits; for example, a 10-char
        // string asks for 30 bytes.
        byte[] buf = ensureBuffer(s.length() * 3);
        len = encodeUtf8(s, buf);
        // The header counts encoded bytes, not chars: "é" is one char but two bytes, giving header
        // (2<<1)|1 = 5.
        writeU29((len << 1) | 1);
        write(buf, 0, len);
    }
    
    protected void writeBoxedBoolean(Boolean b) throws IOException {
        if (b)  write(3);
        else    write(2);
    }

    protected void writeDate(Date date) throws IOException {
        write(8);
        if (writeObjectRef(date)) return;
        // Header 1 marks the date inline. The time follows as milliseconds since the epoch,
        // written as an 8-byte double.
        writeU29(1);
        writeDouble(date.getTime());
    }
    
    protected void writeDoubleValue(double v, boolean writeMarker) throws IOException {
        if (writeMarker)
            write(5);
        writeDouble(v);
    }
    
    protected void writeIntValue(int v, boolean writeMarker) throws IOException {
        // Widened to long only for the range check. Values outside the signed 29-bit range are
        // sent as longs, so the masking below never drops bits of a wider value.
        long v64 = v;
        if (v64 < -268435456L || v64 > 268435455L)
            writeLongValue(v64, writeMarker);
        else {
            if (writeMarker)
                write(4);
            // The mask keeps the low 29 bits so negatives fit writeU29; for example, -5 becomes
            // 0x1FFFFFFB.
            writeU29(v & 0x1fffffff);
        }
    }
    
    protected void writeLongValue(long v, boolean writeMarker) throws IOException {
        if (writeMarker)
            write(7);
        writeLong(v);
    }
    
    protected void writeExternalizable(Externalizable obj) throws IOException {
        write(10);
        // Traits are keyed by class name, so a later object of the same class writes a traits
        // reference and skips the header and name.
        if (writeObjectRef(obj)) return;
        
        String className = obj.getClass().getName();
        if (!writeTraitsRef(new AmfTraits(className, true))) {
            //inline, externalizable, unsealed
            writeU29(0x07);
            writeString(className, false);
        }
        // The object writes its own body through this stream, so values it passes to writeObject
        // share the same reference tables.
        obj.writeExternal(this);
    }
    
    protected void writeMap(Map<?,?> map) throws IOException {
        write(10);
        if (writeObjectRef(map)) return;
        
        // The traits hold only the key list plus whatever class name a default AmfTraits carries;
        // maps whose traits are equal by AmfTraits equality reuse one traits entry.
        AmfTraits traits = new AmfTraits();
        int propCount;
        // Names and values are both taken in the map's key order; the reader pairs them by
        // position.
        List<String> keys = mapKeys(map);
        propCount = keys.size();
        traits.properties = keys;
        
        if (!writeTraitsRef(traits)) {
            //inline, non-externalizable, dynamic
            writeU29((propCount << 3) | 0x03);
            //class name
            writeString(traits.className, false);
            //property names
            for (int i = 0; i < propCount; ++i) 
                writeString(keys.get(i), false);
        }
        //property values
        if (propCount > 0) {
            // Values are fetched with the original key objects, while mapKeys turned the names
            // into strings. Taking keySet a second time relies on the map not changing in between.
            Object[] items = map.keySet().toArray(new Object[propCount]);
            for (int i = 0; i < propCount; ++i) 
                writeObject(map.get(items[i]));
        }
    }
    
    protected boolean writeStringRef(String ref) throws IOException {
        Integer index;
        // A hit writes index<<1, where low bit 0 marks a reference; for example, index 3 gives 6.
        // A miss records the next index and leaves the inline write to the caller.
        if ((index = stringRefs.get(ref)) != null) {
            writeU29(index << 1);
            return true;
        }
        stringRefs.put(ref, stringRefs.size());
        return false;
    }
    
    protected boolean writeTraitsRef(AmfTraits traits) throws IOException {
        Integer index;
        if ((index = traitRefs.get(traits)) != null) {
            // Traits references use two flag bits, index<<2|1; for example, index 2 gives 9.
            writeU29(index << 2 | 1);
            return true;
        }
        traitRefs.put(traits, traitRefs.size());
        return false;
    }
    
    protected boolean writeObjectRef(Object obj) throws IOException {
        Integer index;
        // This has the same contract as writeStringRef but is keyed by identity. Callers write the
        // marker first, so a reference always follows its type marker.
        if ((index = objectRefs.get(obj)) != null) {
            writeU29(index << 1);
            return true;
        }
        objectRefs.put(obj, objectRefs.size());
        return false;
    }

    /**
     * Obtains the property names of the specified map object.
     */
    protected List<String> mapKeys(Map<?,?> map) {
        List<String> keys = new ArrayList<String>();
        Object[] items = map.keySet().toArray(new Object[map.size()]);
        // String.valueOf turns non-string keys into their text and a null key into "null".
        for(int i = 0; i < items.length; i++)
            keys.add(String.valueOf(items[i]));
        return keys;
    }
    /**
     * Writes an U29 value.
     */
    public void writeU29(int v) throws IOException {
        // The value is written as big-endian groups of 7 bits, with the high bit set on every byte
        // but the last; for example, 300 is written as 0x82 0x2C.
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
            // In the four-byte form the last byte carries a full 8 bits, so 0x1FFFFFFF becomes
            // four 0xFF bytes. Values from 0x40000000 up throw.
            write(((v >> 22) & 0x7F) | 0x80);
            write(((v >> 15) & 0x7F) | 0x80);
            write(((v >> 8) & 0x7F) | 0x80);
            write(v & 0xFF);
        } else
            throw new IOException("U29 out of range: " + v);
    }
    
    /**
     * Encodes a string to the UTF-8 byte sequence.
     * @return the number of bytes written
     */
    protected int encodeUtf8(String s, byte[] buf) {
        int pos = 0;
        char v;
        for (int i = 0, len = s.length(); i < len; ++i) {
            // Chars below 0x80 take 1 byte, those below 0x800 take 2, and the rest take 3; for
            // example, 'é' (0xE9) gives 0xC3 0xA9.
            if ((v = s.charAt(i)) < 0x80)
                buf[pos++] = (byte)v;
            else if (v < 0x800) {
                buf[pos++] = (byte)(((v >> 6) & 0x1F) | 0xC0);
                buf[pos++] = (byte)((v & 0x3F) | 0x80);
            } else if (v < 0x10000) {
                buf[pos++] = (byte)(((v >> 12) & 0xF) | 0xE0);
                buf[pos++] = (byte)(((v >> 6) & 0x3F) | 0x80);
                buf[pos++] = (byte)((v & 0x3F) | 0x80);
            } else {
                buf[pos++] = (byte)(((v >> 18) & 0x7) | 0xF0);
                buf[pos++] = (byte)(((v >> 12) & 0x3F) | 0x80);
                buf[pos++] = (byte)(((v >> 6) & 0x3F) | 0x80);
                buf[pos++] = (byte)((v & 0x3F) | 0x80);
            }
        }
        return pos;
    }
    
    protected byte[] ensureBuffer(int length) {
        // Allocates twice the requested size so longer strings later can reuse it; for example, a
        // request for 30 bytes yields a 60-byte buffer.
        if (buffer == null || buffer.length < length)
            buffer = new byte[length << 1];
        return buffer;
    }
}
