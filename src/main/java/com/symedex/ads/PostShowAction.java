/*
 * A callback the manager runs after a banner's fade-in completes without cancellation; it is set
 * through BaseAdManager.setPostShowAction.
 */
package com.symedex.ads;

public abstract interface PostShowAction
{
    public abstract void act();
}
