// Stand-in for DataFixerUpper's Applicative: combines several parts of kind F into one result.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F> {
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
