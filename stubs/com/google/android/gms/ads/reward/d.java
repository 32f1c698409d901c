// Stand-in for the AdMob SDK (not served by any registry): the rewarded video listener.
package com.google.android.gms.ads.reward;

public interface d {
    /** Loaded. */
    void a();

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed. */
    void d();

    /** Rewarded. */
    void a(b reward);

    /** Left the application. */
    void e();

    /** Failed to load, with the error code. */
    void a(int errorCode);

    /** Completed. */
    void f();
}
