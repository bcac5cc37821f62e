/*
 * Stand-in for Google Play Core's asset-pack storage (the asset-delivery library keeps it internal,
 * and it is not on this build's class path). Only what ProfileTaskHandler's pack clean-up calls:
 * the pack folders under a root, the version each was written for (its highest numeric
 * sub-folder), the app's current version, and a recursive delete.
 */
package data;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VersionedFileStore {

    /** Gives the app's current version code. */
    public interface VersionSource {
        int currentVersion();
    }

    public final File root;
    public final VersionSource versionSource;

    public VersionedFileStore(File root, VersionSource versionSource) {
        this.root = root;
        this.versionSource = versionSource;
    }

    public List<File> listFiles() {
        File[] packs = root.listFiles(File::isDirectory);
        return packs == null ? new ArrayList<>() : Arrays.asList(packs);
    }

    /** The highest numeric sub-folder of a pack folder, or -1 when it has none. */
    public static int versionOf(File pack) {
        int version = -1;
        File[] children = pack.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                try {
                    version = Math.max(version, Integer.parseInt(child.getName()));
                } catch (NumberFormatException ignored) {
                    // not a version folder
                }
            }
        }
        return version;
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
