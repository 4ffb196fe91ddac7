// Stand-in for the unavailable com.bigkoo ConvenientBanner library: creates a page holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
