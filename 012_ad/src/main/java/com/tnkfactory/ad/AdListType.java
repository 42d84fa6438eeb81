/*
 * Maps the ad list kinds to the integer codes carried in intents and back, so a stored code can be
 * turned into a constant again.
 */
package com.tnkfactory.ad;

public enum AdListType
{
    DEFAULT(-1),
    PPI(1),
    CPS(4);
    
    private final int value;
    
    private AdListType(int value)
    {
        this.value = value;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public static AdListType find(int value) 
    {
        AdListType enumval = null;
        switch (value) 
        {
        case -1:
            enumval = DEFAULT;
            break;
        case  1:
            enumval = PPI;
            break;
        case  4:
        	enumval = CPS;
        	break;
        // Codes other than -1, 1 and 4, such as 2, fall back to DEFAULT, so find never returns
        // null.
        default: enumval = DEFAULT;
        }
        return enumval;
    }
}
