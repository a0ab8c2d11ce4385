/*
 * exists, delete and clearDir treat a null path as nothing to do. Deletion goes depth-first, so a
 * directory is emptied before it is removed. read and write pass an absolute path to FileIO, so
 * the path is never resolved against the private files directory.
 */
package cn.m4399.operate;

import java.io.File;

/**
 * Files and directories by path.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) delete(c);
            }
        }
        // A file that is already missing counts as deleted. A child that couldn't be removed makes
        // the directory's own delete fail and return false.
        return !f.exists() || f.delete();
    }

    /** Empties a directory, keeping it. */
    public static void clearDir(String path) {
        File[] children = path == null ? null : new File(path).listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // An existing directory counts as success without a call to mkdirs.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDir(String path) {
        return makeDirs(path);
    }

    public static String read(String path) {
        return FileIO.readFile(new File(path).getAbsolutePath());
    }

    public static boolean write(String path, String content) {
        return FileIO.writeFile(new File(path).getAbsolutePath(), content);
    }
}
