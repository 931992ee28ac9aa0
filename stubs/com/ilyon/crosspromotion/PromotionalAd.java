// Stand-in for the maker's cross-promotion ad.
package com.ilyon.crosspromotion;

public class PromotionalAd {
}
