package com.tnkfactory.ad;

/**
 * The base of the English table: the texts of AdConfig.
 */
public abstract class ServerConfig extends AdConfig {
}
