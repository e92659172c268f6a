package de.bravaria.com.rpc.services.filetransfer.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.lang3.Validate;

/**
 * A local file that is read block by block for sending, with the digest of the bytes read so far.
 */
public class OutgoingFile {

    private final InputStream inputStream;
    private final MessageDigest fileDigest;
    private final long size;

    /**
     * Opens the file for reading.
     * 
     * @throws IOException
     *             if the file cannot be opened.
     */
    public OutgoingFile(File file, MessageDigest fileDigest) throws IOException {
        validateFile(file);
        this.size = file.length();
        this.fileDigest = fileDigest;
        this.inputStream = new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * Checks that the file can be sent: it must be an existing, readable file.
     * 
     * @throws IllegalArgumentException
     *             if it cannot.
     */
    public static void validateFile(File file) {
        Validate.notNull(file, "file=null");
        Validate.isTrue(file.isFile(), "%s is not an existing file.", file);
        Validate.isTrue(file.canRead(), "%s is not readable.", file);
    }

    /**
     * The length of the file when it was opened.
     */
    public long getSize() {
        return size;
    }

    /**
     * Reads up to maxLength bytes.
     * 
     * @return the bytes read - an empty array at the end of the file.
     */
    public byte[] readBlock(int maxLength) throws IOException {
        byte[] buffer = new byte[maxLength];
        int length = inputStream.readNBytes(buffer, 0, maxLength);
        byte[] block = length == maxLength ? buffer : Arrays.copyOf(buffer, length);
        fileDigest.update(block);
        return block;
    }

    /**
     * The digest of all bytes read - call it once, after the last block.
     */
    public byte[] getDigest() {
        return fileDigest.digest();
    }

    public void close() throws IOException {
        inputStream.close();
    }
}
