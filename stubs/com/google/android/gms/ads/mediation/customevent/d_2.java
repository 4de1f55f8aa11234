// Stand-in for Google Mobile Ads' custom-event listener, under its shrunk name (can't be had):
// a() = the ad closed, b() = the ad clicked.
package com.google.android.gms.ads.mediation.customevent;

public interface d_2 {
    void a();

    void b();
}
