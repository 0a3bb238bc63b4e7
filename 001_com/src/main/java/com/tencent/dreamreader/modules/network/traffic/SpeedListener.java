/*
 * Receives received-bytes-per-second samples from TrafficSpeedMonitor.
 */
package com.tencent.dreamreader.modules.network.traffic;

public interface SpeedListener
{
    void onSpeedChanged(long speed);
}
