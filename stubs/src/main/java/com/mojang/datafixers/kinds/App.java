// Stand-in for DataFixerUpper's App: a value of kind F holding an A (here: a record-codec part).
package com.mojang.datafixers.kinds;

public interface App<F, A> {}
