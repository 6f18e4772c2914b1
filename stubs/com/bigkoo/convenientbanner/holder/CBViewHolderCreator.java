// Replacement for library ConvenientBanner (not served): gives a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {

    T createHolder();
}
