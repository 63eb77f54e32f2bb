// Stand-in for the Amazon Mobile Ads SDK's BridgeFactoryRegistry: the session factories whose bridges every ad's
// markup gets; the only one here is DefaultSessionFactory.
package com.amazon.device.ads;

import java.util.ArrayList;

final class BridgeFactoryRegistry {
	private static final BridgeFactoryRegistry instance = new BridgeFactoryRegistry();

	private final ArrayList<SessionFactory> factories = new ArrayList<>();

	private BridgeFactoryRegistry() {
		factories.add(new DefaultSessionFactory());
	}

	static BridgeFactoryRegistry getInstance() {
		return instance;
	}

	Iterable<SessionFactory> getFactories(String markup) {
		return factories;
	}
}
