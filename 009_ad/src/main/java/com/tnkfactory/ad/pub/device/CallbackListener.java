package com.tnkfactory.ad.pub.device;

/**
 * Marks the request that an ApiRequestTask runs for; an ad request's listener has its reply
 * turned into an AdResponse.
 */
public interface CallbackListener {
}
