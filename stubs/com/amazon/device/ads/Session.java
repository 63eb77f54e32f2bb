// Stand-in for the Amazon Mobile Ads SDK's Session: what a SessionFactory makes for an ad.
package com.amazon.device.ads;

interface Session {
}
