/*
 * Callbacks through which a profile loader reports a compressed asset and its results.
 */
package app.profile;

public interface InstallCallback {
    void onCompressedProfile();

    void onResult(int code, Object data);
}
