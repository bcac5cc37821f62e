/*
 * Thin wrappers over package-manager flag types and the platform back-dispatch API, all introduced
 * in Android 13 (API 33), so every method here must only be called on API 33 or later. The package
 * check reports its result through an exception, not a return value.
 */
package app.support;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {
                public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
                                return PackageManager.ApplicationInfoFlags.of(128L);
                }

                public static PackageManager.PackageInfoFlags packageInfoFlags() {
                                return PackageManager.PackageInfoFlags.of(0L);
                }

                /**
                 * The result of getPackageInfo is discarded: the method returns normally when the
                 * package exists and throws NameNotFoundException when it does not.
                 */
                public static void requirePackageInstalled(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
                                pm.getPackageInfo(packageName, flags);
                }

                public static void registerBackCallback(android.window.OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
                                // Callbacks registered at PRIORITY_OVERLAY receive Back before
                                // those registered at default priority.
                                dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
                }

                public static android.window.OnBackInvokedCallback asBackCallback(Object callback) {
                                // Throws ClassCastException unless the object implements
                                // OnBackInvokedCallback.
                                return (android.window.OnBackInvokedCallback) callback;
                }
}
