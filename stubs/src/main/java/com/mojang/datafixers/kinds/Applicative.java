// Stand-in for DataFixerUpper (com.mojang.datafixers): a plain replacement written from this project's callers.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Combines several F-values into one (what Products.Pn.apply uses). */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> extends K1 {
    interface Mu extends K1 {}

    /** Combines the parts; fn receives their values in order. */
    <R> App<F, R> combine(List<App<F, ?>> parts, Function<Object[], R> fn);
}
