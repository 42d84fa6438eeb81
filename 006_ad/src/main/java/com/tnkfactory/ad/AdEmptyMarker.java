/*
 * Empty final class with no fields, methods or behaviour.
 */
package com.tnkfactory.ad;

public final class AdEmptyMarker {
}
