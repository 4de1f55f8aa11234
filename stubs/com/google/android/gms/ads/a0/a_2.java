// Stand-in for Google Mobile Ads' reward item, under its shrunk name (can't be had): a() is the amount.
package com.google.android.gms.ads.a0;

public interface a_2 {
    int a();
}
