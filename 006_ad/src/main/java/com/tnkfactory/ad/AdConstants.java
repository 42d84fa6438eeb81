/*
 * An empty final class that declares no members or behaviour.
 */
package com.tnkfactory.ad;

public final class AdConstants {
}
