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
        int i = Build.VERSION.SDK_INT;
        // Profile format header for this platform level; null where no format is known
        byte[] header = null;
        if (i >= 24 && i <= 34) {

            switch (i) {
                case 24: case 25:
                {
                    header = ProfileVersion.V001_N;
                    break;
                }
                case 26: {
                    header = ProfileVersion.V005_O;
                    break;
                }
                case 27: {
                    header = ProfileVersion.V009_O_MR1;
                    break;
                }
                case 28: case 29: case 30:
                {
                    header = ProfileVersion.V010_P;
                    break;
                }
                case 31: case 32: case 33: case 34:
                {
                    header = ProfileVersion.V015_S;
                    break;
                }
            }
        }
        expectedHeader = header;
    }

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

            return null;
        }
    }

    public final void postResult(int code, Serializable data) {
        executor.execute(() -> callback.onResult(code, data));
    }
}
