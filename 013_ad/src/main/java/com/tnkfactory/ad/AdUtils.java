package com.tnkfactory.ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The 6.x SDK's utility holder (part 013/003 call it; no copy stands in any part). Holds only the
 * members that built code calls.
 */
public class AdUtils {

    /** Writes the bytes to the file, replacing what it held. */
    public static void writeBytes(byte[] data, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
