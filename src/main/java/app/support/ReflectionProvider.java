package app.support;

import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import functions.Supplier;

import lambdas.BaseLambda;

import random.Randoms;

public final class ReflectionProvider extends BaseLambda implements Supplier {
                public static final ReflectionProvider fieldFinder = new ReflectionProvider(0);
                public static final ReflectionProvider requestCodeSource = new ReflectionProvider(1);
                public static final ReflectionProvider layoutFieldFinder = new ReflectionProvider(3);
                public final int kind;

                public ReflectionProvider(int count) {
                                super(0);
                                this.kind = count;
                }

                @Override
                public final java.lang.Object get() {
                                try {
                                switch (this.kind) {
                                case 0:
                                    try {
                                        // The lookups run in a fixed order. If any of the three
                                        // private fields is absent, the shared FailedCleaner
                                        // instance is returned instead of a partial result.
                                        Field servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                                        servedViewField.setAccessible(true);
                                        Field nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                                        nextServedViewField.setAccessible(true);
                                        Field handlerField = InputMethodManager.class.getDeclaredField("mH");
                                        handlerField.setAccessible(true);
                                        // The constructor takes the handler field first, then the
                                        // served view fields. This differs from the order of the
                                        // lookups above.
                                        return new Book(handlerField, servedViewField, nextServedViewField);
                                    } catch (NoSuchFieldException e) {
                                        return FailedCleaner.INSTANCE;
                                    }
                                case 1:
                                    // random value in [65536, 2147483648)
                                    return Randoms.platform.current().nextInt(2147418112) + 65536;
                                case 2:
                                    return new y1.j_2();
                                default:
                                    // A missing field here is not caught locally. The
                                    // NoSuchFieldException leaves through the outer catch.
                                    Field constructorArgsField = LayoutInflater.class.getDeclaredField("mConstructorArgs");
                                    if (constructorArgsField == null) {
                                        throw new IllegalArgumentException("No constructor arguments field found in LayoutInflater!".toString());
                                    } else {
                                        constructorArgsField.setAccessible(true);
                                        return constructorArgsField;
                                    }
                }
                                } catch (Throwable thrown) {
                                                // Every Throwable, checked or not, is rethrown
                                                // unchanged without wrapping. rethrow never returns,
                                                // and the throw keyword only lets the method end
                                                // without a return value.
                                                throw rethrow(thrown);
                                }
                }

                // rethrows a checked exception without declaring it
                private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                                throw (T) thrown;
                }
}
