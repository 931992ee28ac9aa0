// Stand-in for the maker's cross-promotion listener.
package com.ilyon.crosspromotion;

public interface CrossPromotionTracker {
    void adDissmissed(PromotionalAd promotion);
}
