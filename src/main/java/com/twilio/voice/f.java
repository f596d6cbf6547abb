/*
 * Abstract holder of a boolean flag, two raw lists and AudioOptions, with no behaviour of its own.
 */
package com.twilio.voice;

import java.util.ArrayList;

public abstract class f {
    public boolean c;
    public ArrayList a;
    public ArrayList b;
    public AudioOptions d;
}
