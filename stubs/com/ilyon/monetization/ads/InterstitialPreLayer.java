// Stand-in for the maker's layer shown before an interstitial ad.
package com.ilyon.monetization.ads;

public class InterstitialPreLayer {
}
