package com.tnkfactory.ad;

/**
 * The feed offerwall's style, TnkFeedStyle.AdWall. TnkFeedStyle only creates it; its
 * one reader of members (003's AdItemView) is not built, so it holds none.
 */
public class TnkAdWallFeedStyle {
}
