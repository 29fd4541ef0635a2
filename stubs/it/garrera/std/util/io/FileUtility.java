/*
 * Stand-in for the file helper of the maker's standard library, which no registry serves: only
 * the members that this program calls.
 */
package it.garrera.std.util.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtility {

    /**
     * Counts the files and folders under a folder, and under its subfolders when recurse is set.
     */
    public int fileCount(String dir, boolean recurse) {
        File[] list = new File(dir).listFiles();
        if (list == null) return 0;
        int count = list.length;
        if (recurse) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) count += fileCount(list[i].getPath(), true);
            }
        }
        return count;
    }

    /**
     * Copies the source file over the destination file: the destination comes first.
     */
    public void copy(File dest, File src) throws Throwable {
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
