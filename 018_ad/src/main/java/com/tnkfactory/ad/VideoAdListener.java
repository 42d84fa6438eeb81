package com.tnkfactory.ad;

/**
 * Told of a video ad's screen: loaded, shown, played to the end, closed, failed. The events are
 * those of the reward offerwall's video listener (reward.VideoAdListener, 002).
 */
public interface VideoAdListener extends com.tnkfactory.ad.reward.VideoAdListener, TnkAdListener {
}
