// Stand-in for Millennial Media's ad type (ProGuard name dg): a(String) ad unit, a(do_) options, a(fg) listener.
package com.millennialmedia.android;

public interface dg {
    void a(String apid);
    void a(do_ request);
    void a(fg listener);
}
