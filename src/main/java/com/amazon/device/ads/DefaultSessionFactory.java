/*
 * Builds each session as an AdSession over the given bridge, with new state.
 */
package com.amazon.device.ads;

final class DefaultSessionFactory implements SessionFactory
{
  @Override
  public final Session createSession(AdBridge bridge) {
    return new AdSession(bridge, new SessionState());
  }
}
