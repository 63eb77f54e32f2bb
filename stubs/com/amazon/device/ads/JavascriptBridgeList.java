// Stand-in for the Amazon Mobile Ads SDK's JavascriptBridgeList: the bridges of one ad container, in order.
package com.amazon.device.ads;

import java.util.ArrayList;

final class JavascriptBridgeList extends ArrayList<JavascriptBridge> {
}
