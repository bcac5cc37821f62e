/*
 * Holds what one profile install needs: an asset source, the profile's asset name and destination
 * file, and a callback with the executor that reports to it. The constructor picks the expected
 * profile header for the running platform level. openProfileStream opens the named asset as a
 * stream, and postResult sends a result code to the callback through the executor.
 */
package androidx.profileinstaller;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import app.profile.InstallCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileFileLoader {
    public final AssetManager assets;
    public final byte[] expectedHeader;
    public final Executor executor;
    public final InstallCallback callback;
    public boolean loaded = false;
    public byte[] profileBytes;
    public DexProfileData[] profileEntries;
    public final File profileFile;
    public final String profileName;

    public ProfileFileLoader(AssetManager assets, Executor executor, InstallCallback callback, String profileName, File profileFile) {
        this.assets = assets;
        this.executor = executor;
        this.callback = callback;
        this.profileName = profileName;
        this.profileFile = profileFile;
        int sdk = Build.VERSION.SDK_INT;
        // Profile format header for this platform level; null where no format is known
        byte[] header = null;
        // Levels below N or above UPSIDE_DOWN_CAKE skip the switch and keep header null. Each
        // level from N up to UPSIDE_DOWN_CAKE falls in one group: for example, API 29 (Q) shares
        // V010_P with P and R, and API 34 gets V015_S.
        if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            switch (sdk) {
                case Build.VERSION_CODES.N: case Build.VERSION_CODES.N_MR1:
                {
                    header = ProfileVersion.V001_N;
                    break;
                }
                case Build.VERSION_CODES.O: {
                    header = ProfileVersion.V005_O;
                    break;
                }
                case Build.VERSION_CODES.O_MR1: {
                    header = ProfileVersion.V009_O_MR1;
                    break;
                }
                case Build.VERSION_CODES.P: case Build.VERSION_CODES.Q: case Build.VERSION_CODES.R:
                {
                    header = ProfileVersion.V010_P;
                    break;
                }
                case Build.VERSION_CODES.S: case Build.VERSION_CODES.S_V2: case Build.VERSION_CODES.TIRAMISU:
                case Build.VERSION_CODES.UPSIDE_DOWN_CAKE:
                {
                    header = ProfileVersion.V015_S;
                    break;
                }
            }
        }
        expectedHeader = header;
    }

    /**
     * Uses the assets argument, not the field. It returns null when the asset cannot be opened by
     * file descriptor, so callers must check for null. An IOException from creating the stream
     * still propagates.
     */
    public final FileInputStream openProfileStream(AssetManager assets, String profileName) throws IOException {
        try {
            AssetFileDescriptor fd = assets.openFd(profileName);
            return fd.createInputStream();
        } catch (FileNotFoundException ex) {

            String message = ex.getMessage();

            // A compressed asset cannot be opened as a file descriptor
            if (message != null && message.contains("compressed")) {
                callback.onCompressedProfile();
                return null;
            }

            // Any other missing-asset case also yields null, but without notifying the callback.
            return null;
        }
    }

    public final void postResult(int code, Serializable data) {
        // The callback runs on the executor's thread, not the caller's, and the Serializable data
        // reaches it typed as Object.
        executor.execute(() -> callback.onResult(code, data));
    }
}
