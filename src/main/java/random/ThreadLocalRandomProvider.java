package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import k4.e_2;

public final class ThreadLocalRandomProvider extends r6.a_2 {
  @Override
  public final Random a() {
    ThreadLocalRandom current = ThreadLocalRandom.current();
    e_2.r(current, "current()");
    return current;
  }
}
