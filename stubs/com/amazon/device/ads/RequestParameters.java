// Stand-in for the Amazon Mobile Ads SDK's RequestParameters: the parameters of one request.
package com.amazon.device.ads;

import java.util.ArrayList;

final class RequestParameters extends ArrayList<RequestParameter> {
}
