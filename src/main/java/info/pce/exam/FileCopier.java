/*
 * Copies bytes from a source to a destination in two ways: copyFileChannels moves a file's
 * contents through FileChannel.transferTo, and copyStream pumps any input stream into any output
 * stream through a 1 KB buffer. copyFile opens both files by path and hands the streams to
 * copyFileChannels. Both copy methods close both of their arguments when they finish or fail, so
 * callers pass streams they will not use again.
 */
package info.pce.exam;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileCopier {

    public static void copyFileChannels(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {

        FileChannel fromChannel = null;

        FileChannel toChannel = null;

        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            long size = fromChannel.size();
            long position = 0;
            long moved;
            // transferTo may move fewer bytes than asked, so it runs until the whole source is copied.
            while (position < size && (moved = fromChannel.transferTo(position, size - position, toChannel)) > 0) {
                position += moved;
            }
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                // The nested finally closes the destination channel even when closing the source
                // channel throws.
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    public static void copyStream(InputStream fromStream, OutputStream toStream)
            throws IOException {

        try {

            byte[] buffer= new byte[1024];

            int read;

            // read returns -1 at end of stream, and the > 0 test also stops the loop on a 0
            // return.
            while ((read = fromStream.read(buffer)) > 0) {

                toStream.write(buffer,0,read);

            }

        } finally {
            try {
                if (toStream != null) {
                    try {
                        // The inner finally closes the output even if flush throws, and the outer
                        // finally then closes the input.
                        toStream.flush();
                    } finally {
                        toStream.close();
                    }
                }

            } finally {
                if (fromStream != null) {
                    fromStream.close();
                }
            }
        }
    }


    /**
     * Overwrites toFile if it exists. Both streams are closed through their channels in
     * copyFileChannels; the input is closed here when toFile can't be opened.
     */
    public static void copyFile(String fromFile, String toFile)
            throws IOException {

        FileInputStream streamIn = new FileInputStream(fromFile);

        FileOutputStream streamOut;
        try {
            streamOut = new FileOutputStream(toFile);
        } catch (IOException e) {
            streamIn.close();
            throw e;
        }

        copyFileChannels(streamIn,streamOut);
    }
}
