/*
 * Marks an audio device as a wired headset; only its name goes to AudioDevice.
 */
package unnamed;

public final class WiredHeadsetDevice extends AudioDevice {

    public WiredHeadsetDevice(String name) {
        super(name);
    }
}
