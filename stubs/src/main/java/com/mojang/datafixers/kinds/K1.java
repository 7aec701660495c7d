// Stand-in for DataFixerUpper (com.mojang.datafixers): a plain replacement written from this project's callers.
package com.mojang.datafixers.kinds;

/** Marker for a type constructor witness. */
public interface K1 {
}
