// Stand-in for the Amazon Mobile Ads SDK's SessionState: the state object each AdSession gets fresh.
package com.amazon.device.ads;

final class SessionState {
}
