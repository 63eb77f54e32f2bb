/*
 * Looks up stored objects by name in a private map; a name that has no entry returns null.
 */
package com.amazon.device.ads;

import java.util.HashMap;

final class ObjectStore
{
    // Stores objects by name.
    private final HashMap<String, Object> objects = new HashMap<>();

    public final Object get(String contentName)
    {
        return this.objects.get(contentName);
    }
}
