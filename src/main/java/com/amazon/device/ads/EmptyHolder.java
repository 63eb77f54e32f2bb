/*
 * A public class with no state whose constructor does nothing.
 */
package com.amazon.device.ads;

public final class EmptyHolder
{
    public EmptyHolder()
    {
    }
}
