/*
 * Marks an audio device as the speakerphone; only its name goes to AudioDevice.
 */
package unnamed;

public final class SpeakerphoneDevice extends AudioDevice {

    public SpeakerphoneDevice(String name) {
        super(name);
    }
}
