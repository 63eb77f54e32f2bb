// Stand-in for the Amazon Mobile Ads SDK's AdBridge: the handle of one ad's controller that bridges, sessions and
// event handlers are made for (also the type of MetricsRequest.getAdController()).
package com.amazon.device.ads;

final class AdBridge {
}
