// Stand-in for the Amazon Mobile Ads SDK's RequestParameter: a named ad-request parameter with the name of its debug
// override, whose value each subclass gives for a RequestContext.
package com.amazon.device.ads;

abstract class RequestParameter {
	final String name;
	final String debugName;

	RequestParameter(String name, String debugName) {
		this.name = name;
		this.debugName = debugName;
	}

	protected abstract Object getValue(RequestContext context);
}
