/*
 * The built-in earpiece output kind, which the router names Earpiece.
 */
package unnamed;

public final class EarpieceDevice extends AudioDevice {

    public EarpieceDevice(String name) {
        super(name);
    }
}
