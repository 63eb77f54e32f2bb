// Stand-in for MobFox's ad listener (ProGuard name b_2): a() loaded, b() failed.
package com.adsdk.sdk;

public interface b_2 {
    void a();
    void b();
}
