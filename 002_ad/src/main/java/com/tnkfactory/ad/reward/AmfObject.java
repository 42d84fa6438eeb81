/*
 * Holds a string-keyed property map and an ordered element list, and serializes both through
 * Externalizable. writeExternal writes a version short 3, the property count, each key with
 * writeUTF and its value with writeObject, then the element count and each element. readExternal
 * reads the same layout back.
 */
package com.tnkfactory.ad.reward;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmfObject implements Externalizable {
    private Map<String, Object>     properties = new HashMap<String, Object>();
    private List<Object>            elements = new ArrayList<Object>();

    public AmfObject() {
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
    
    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }
    
    /**
     * Missing keys and non-numeric values give defaultValue. Numbers are truncated by intValue;
     * for example, 2.9 gives 2.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        Object value = properties.get(key);
        if (value == null)
            return defaultValue;
        if (value instanceof Number)
            return ((Number) value).intValue();
        return defaultValue;
    }
    
    public void addElement(Object e) {
        elements.add(e);
    }
    
    public Object getElement(int i) {
        // Indexes at or past the end give null; a negative index must not be passed.
        if (i < elements.size())
            return elements.get(i);
        return null;
    }
    
    public Object getFirstElement() {
        return getElement(0);
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(properties).append("=").append(elements);
        return buf.toString();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version, nAssoc, nDense;
        String key;
        // Any version other than 3 is rejected before anything is read into this object.
        if ((version = in.readUnsignedShort()) != 3) 
            throw new IOException("Version mismatched. " + version);
        
        nAssoc = in.readUnsignedShort();
        // Entries read here are added to the current map and list, which are not cleared first.
        for (int i = 0; i < nAssoc; ++i) {
            key = in.readUTF();
            properties.put(key, in.readObject());
        }
        
        nDense = in.readUnsignedShort();
        for (int i = 0; i < nDense; ++i) {
            elements.add(in.readObject());
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeShort(3);
        //write property map
        Set<String> keys = properties.keySet();
        String[] keyArray = keys.toArray(new String[keys.size()]);
        // Counts are written as 16-bit shorts and read back unsigned, so each count must stay at
        // or below 65535.
        out.writeShort(keyArray.length);
        for (int i = 0, len = keyArray.length; i < len; ++i) {
            out.writeUTF(keyArray[i]);
            out.writeObject(properties.get(keyArray[i]));
        }
        //write dense array
        out.writeShort(elements.size());
        for (int i = 0, len = elements.size(); i < len; ++i) {
            out.writeObject(elements.get(i));
        }
    }
}
