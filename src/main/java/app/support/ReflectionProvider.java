/*
 * Supplies one of three values through a no-argument Kotlin function, picked by the kind given to
 * the constructor. Kind 0 gives three private InputMethodManager fields opened for reflection,
 * kind 1 gives a random request code, and any other kind gives LayoutInflater's private
 * constructor-arguments field. The shared instances for kinds 0, 1 and 3 are created once in
 * static fields, but invoke caches nothing, so each call repeats its lookup or draws a new number.
 * A throwable raised by any lookup leaves invoke unchecked through rethrow.
 */
package app.support;

import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

public final class ReflectionProvider extends Lambda<Object> implements Function0<Object> {
                public static final ReflectionProvider fieldFinder = new ReflectionProvider(0);
                public static final ReflectionProvider requestCodeSource = new ReflectionProvider(1);
                public static final ReflectionProvider layoutFieldFinder = new ReflectionProvider(3);
                /**
                 * Only 0 and 1 have their own cases; every other value, including 3, takes the
                 * LayoutInflater branch.
                 */
                public final int kind;

                public ReflectionProvider(int kind) {
                                super(0);
                                this.kind = kind;
                }

                @Override
                public final java.lang.Object invoke() {
                                try {
                                switch (this.kind) {
                                case 0:
                                    try {
                                        // The lookups run in a fixed order. If any of the three
                                        // private fields is absent, null (failed initialization)
                                        // is returned instead of a partial result.
                                        Field servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                                        // Each field is made accessible right after it is found,
                                        // so the Triple's fields can be read without further
                                        // setup.
                                        servedViewField.setAccessible(true);
                                        Field nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                                        nextServedViewField.setAccessible(true);
                                        Field handlerField = InputMethodManager.class.getDeclaredField("mH");
                                        handlerField.setAccessible(true);
                                        // The cleaner holds the handler field first, then the
                                        // served view fields. This differs from the order of the
                                        // lookups above.
                                        return new Triple(handlerField, servedViewField, nextServedViewField);
                                    } catch (NoSuchFieldException e) {
                                        // Only a missing field becomes null here; a failure in
                                        // setAccessible reaches the outer catch and is rethrown
                                        // instead.
                                        return null;
                                    }
                                // Worked bounds: nextInt returning 0 gives 65536, and its largest
                                // result 2147418111 gives Integer.MAX_VALUE, so the sum cannot
                                // overflow.
                                case 1:
                                    // random value in [65536, 2147483648)
                                    return Random.Default.nextInt(2147418112) + 65536;
                                default:
                                    Field constructorArgsField = LayoutInflater.class.getDeclaredField("mConstructorArgs");
                                    if (constructorArgsField == null) {
                                        throw new IllegalArgumentException("No constructor arguments field found in LayoutInflater!".toString());
                                    } else {
                                        // The field is opened before it is returned, so callers
                                        // can read the private array directly.
                                        constructorArgsField.setAccessible(true);
                                        return constructorArgsField;
                                    }
                }
                                } catch (Throwable thrown) {
                                                // The caught throwable is rethrown unchanged,
                                                // checked or not, because the type parameter of
                                                // rethrow is inferred as RuntimeException at this
                                                // call.
                                                throw rethrow(thrown);
                                }
                }

                // rethrows a checked exception without declaring it
                private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                                throw (T) thrown;
                }
}
