/*
 * Backs the Kotlin random API with the calling thread's ThreadLocalRandom, so each thread draws
 * from its own generator.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomProvider extends kotlin.random.AbstractPlatformRandom {
  @Override
  public final Random getImpl() {
    ThreadLocalRandom current = ThreadLocalRandom.current();
    Intrinsics.checkNotNullExpressionValue(current, "current()");
    return current;
  }
}
