/*
 * The Bluetooth headset output kind, equal to another only with the same name.
 */
package unnamed;

public final class BluetoothHeadsetDevice extends AudioDevice {

    public BluetoothHeadsetDevice(String name) {
        super(name);
    }
}
