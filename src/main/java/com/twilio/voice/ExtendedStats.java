/*
 * Holds one snapshot of audio media statistics for a track and connection: codec, packet and byte
 * counters, rtt and jitter, audio levels and direction. The Long fields are boxed, so they may
 * hold null, which toString prints as "null".
 */
package com.twilio.voice;

import com.twilio.voice.Logger;

public final class ExtendedStats
{
  public static final Logger LOG = Logger.getLogger(ExtendedStats.class);
  public String codec;
  public String timestamp;
  public Long packetsReceived;
  public Long packetsLost;
  public Long packetsSent;
  public Long packetsDropped;
  public Long packetsRetransmitted;
  public Long bytesReceived;
  public Long bytesSent;
  public Long rtt;
  public Long jitter;
  public float jitterBuffer;
  public float audioLevel;
  public Long audioOutputLevel;
  public Long audioInputLevel;
  public String trackId;
  public String connectionId;
  public Constants.Direction direction;
  
  /**
   * Prints only a subset: codec, the dropped and retransmitted counts, jitterBuffer, audioLevel,
   * trackId, connectionId and direction are omitted.
   */
  @Override
  public final String toString()
  {
    return "StatsExtended [" + 
        "timestamp=" + timestamp + ", " +
        "packetsReceived=" + packetsReceived + ", " +
        "packetsLost=" + packetsLost + ", " +
        "packetsSent=" + packetsSent + ", " +
        "bytesReceived=" + bytesReceived + ", " +
        "bytesSent=" + bytesSent + ", " +
        "jitter=" + jitter + ", " +
        "rtt=" + rtt + ", " +
        "audioInputLevel=" + audioInputLevel + ", " +
        "audioOutputLevel=" + audioOutputLevel +
        "]";
  }
}
