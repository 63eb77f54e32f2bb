// Stand-in for the ProGuard-renamed type `android.support.v4.content.c` that Millennial Media's request callbacks
// (fg) take: the ad that answered.
package android.support.v4.content;

public interface c {
}
