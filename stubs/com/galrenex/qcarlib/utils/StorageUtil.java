/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarlib.utils.StorageUtil (not served by
 * any registry): the storage root for pictures and videos, its free space and the space limits, and
 * the file helpers RecorderUtil uses.
 */
package com.galrenex.qcarlib.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StorageUtil {
    private static String rootStoragePath = null;
    /**
     * Free space (MB) below which the oldest recordings are deleted.
     */
    private static int capacityLeftInSdcard = 500;
    /**
     * Extra free space (MB) freed beyond capacityLeftInSdcard once deleting starts.
     */
    private static int capacityRemoveLimit = 200;

    public static class DiskCapacity {
        private final long leftCapacity;

        public DiskCapacity(long leftCapacity) {
            this.leftCapacity = leftCapacity;
        }

        /**
         * MB
         */
        public long getLeftCapacity() {
            return leftCapacity;
        }
    }

    public static void setRootStoragePath(String rootPath) {
        rootStoragePath = rootPath;
    }

    /**
     * @param writable when true the root must also be writable
     * @return the storage root, or null when none is set or it is not a usable directory
     */
    public static String getStoragePath(Context context, boolean writable) {
        String root = rootStoragePath;
        if (root == null) {
            return null;
        }
        File dir = new File(root);
        if (!dir.isDirectory() || (writable && !dir.canWrite())) {
            return null;
        }
        return root;
    }

    /**
     * @throws IllegalArgumentException when the path does not exist
     */
    public static DiskCapacity getDiskCapacity(String path) {
        File file = new File(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("path not found: " + path);
        }
        return new DiskCapacity(file.getUsableSpace() / (1024 * 1024));
    }

    public static int getCapacityLeftInSdcard() {
        return capacityLeftInSdcard;
    }

    public static void setCapacityLeftInSdcard(int size) {
        capacityLeftInSdcard = size;
    }

    public static int getCapacityRemoveLimit() {
        return capacityRemoveLimit;
    }

    /**
     * Adds every file below directory to files, oldest first.
     */
    public static void getStorageFilesSort(String directory, ArrayList<File> files) {
        collect(new File(directory), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
    }

    private static void collect(File dir, ArrayList<File> files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, files);
            } else {
                files.add(f);
            }
        }
    }

    /**
     * The final path of a recording written under a temp folder: ".../temp/name" becomes ".../name".
     */
    public static String removeTempInPath(String path) {
        int i = path.lastIndexOf("/temp/");
        if (i < 0) {
            return path;
        }
        return path.substring(0, i) + path.substring(i + "/temp".length());
    }
}
