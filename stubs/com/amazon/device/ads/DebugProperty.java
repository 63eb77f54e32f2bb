// Stand-in for the Amazon Mobile Ads SDK's DebugProperty: a named value with the name of its debug override, read by
// each subclass from a JsonUtils source.
package com.amazon.device.ads;

abstract class DebugProperty {
	final String name;
	final String debugName;

	DebugProperty(String name, String debugName) {
		this.name = name;
		this.debugName = debugName;
	}

	protected abstract Object readValue(JsonUtils source);
}
