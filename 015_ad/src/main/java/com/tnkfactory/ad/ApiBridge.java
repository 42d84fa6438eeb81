/*
 * Public static entry points that forward to SdkUtils. They resolve names, return two values
 * decoded from EncodedConstants, and invoke a method on an object by name.
 */
package com.tnkfactory.ad;

public class ApiBridge {
	public static String resolveName(final String name) {
		return SdkUtils.resolveName(name);
	}
	public static String primaryKey() {
		return SdkUtils.decode(EncodedConstants.encodedValueD);
	}
	public static String secondaryKey() {
		return SdkUtils.decode(EncodedConstants.encodedValueB);
	}	
    public static Object invokeMethod(final Object obj, final String methodName, final Object[] arguments) {
		return SdkUtils.invokeMethod(obj, methodName, arguments);
    }
}
