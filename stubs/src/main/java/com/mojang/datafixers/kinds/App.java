// Stand-in for DataFixerUpper (com.mojang.datafixers): a plain replacement written from this project's callers.
package com.mojang.datafixers.kinds;

/** A value of type F&lt;A&gt; (higher-kinded encoding). */
public interface App<F extends K1, A> {
}
