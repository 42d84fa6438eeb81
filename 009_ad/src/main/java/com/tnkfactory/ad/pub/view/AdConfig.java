package com.tnkfactory.ad.pub.view;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * The three values of the chosen ad row that each later call for that ad sends back with the
 * device values (read and sent under the same keys).
 */
public class AdConfig {

    public Object ownerId;
    public Object offerId;
    public Object force;

    public AdConfig(ValueObject row) {
        ownerId = row.get(StringTable.decrypt("c47105a9e85c85"));
        offerId = row.get(StringTable.decrypt("d66a0e95ec6e8572e37a"));
        force = row.get(StringTable.decrypt("c36015a9ed50856a"));
    }
}
