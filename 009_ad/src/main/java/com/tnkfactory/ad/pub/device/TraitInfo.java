/*
 * Holds one trait for AmfWriter: a class name, an externalizable flag and member names; the
 * no-argument form leaves members null for the caller to fill.
 */
package com.tnkfactory.ad.pub.device;

import java.util.ArrayList;
import java.util.List;

public class TraitInfo {
    public String name = "";
    public boolean externalizable = false;
    public List<String> members = null;

    public TraitInfo(String cls, boolean externalizable) {
        name = cls;
        this.externalizable = externalizable;
        members = new ArrayList<String>();
    }

    public TraitInfo() {
    }
}
