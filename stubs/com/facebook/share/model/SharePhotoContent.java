// Stand-in for the Facebook SDK's SharePhotoContent and its Builder (ProGuard name a() for the photos).
package com.facebook.share.model;

import java.util.List;

public final class SharePhotoContent {
    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) { mPhotos = photos; }

    public static final class Builder {
        private List<SharePhoto> mPhotos;

        public Builder a(List<SharePhoto> photos) { mPhotos = photos; return this; }
        public SharePhotoContent build() { return new SharePhotoContent(mPhotos); }
    }
}
