/*
 * Holds one shared options instance whose only flag is enabled.
 */
package com.ixvoRix;

/** Engine options; the game only switches enabled off. */
public class Options {
    public static final Options current = new Options();
    public boolean enabled;
}
