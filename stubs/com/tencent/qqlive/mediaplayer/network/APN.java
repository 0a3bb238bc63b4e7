package com.tencent.qqlive.mediaplayer.network;

/**
 * Stand-in for part of the video SDK (network.APN): the access point a network change reports. Callers only pass it on.
 */
public class APN {
}
