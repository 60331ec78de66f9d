package com.apple.mrj.tools.appbuilder;

import java.io.File;
import java.nio.file.Files;

// A couple of generic file utility routines

class FileUtils {
    /**
     * Deletes recursively and stops at the first failure, which may leave a partial tree; a
     * missing path returns false.
     */
    static boolean deletePath (File file) {
        if (!file.exists())
            return false;
 
        // A link is removed itself; the folder it points at is left alone.
        if (file.isFile() || Files.isSymbolicLink(file.toPath()))
            return file.delete();
 
        // list() can return null on an I/O error, which would throw here.
        String[] list = file.list();
        for (String element : list) {
            File theFile = new File(file.getAbsolutePath() + "/" + element);
            if (!deletePath(theFile)) {
	            return false;
	    }
        }
 
        return file.delete();
    }
}
