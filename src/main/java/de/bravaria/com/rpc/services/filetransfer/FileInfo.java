package de.bravaria.com.rpc.services.filetransfer;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.File;
import java.net.URLConnection;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * The description of a transferred file: description text, file name, mime type and size in bytes.<br>
 * It travels with the first call of a file transfer.
 *
 */
@RpcValueObject
public class FileInfo
{
   @RpcValue
   private String description;

   @RpcValue
   private String fileName;

   @RpcValue
   private String mimeType;

   /** The size of the file in bytes. */
   @RpcValue
   private long size;


   /**
    * Creates an empty FileInfo - used by the value translation.
    */
   public FileInfo()
   {
   }


   /**
    * Creates a FileInfo for the given file, using its name and size.
    *
    * @param file
    *           The mandatory file.
    */
   public FileInfo(File file)
   {
      this(file, null, null, null);
   }


   /**
    * Creates a FileInfo for the given file.
    *
    * @param file
    *           The mandatory file - its length is the size.
    * @param description
    *           The description text - may be null.
    * @param fileName
    *           The file name - if empty, the name of the file is used.
    * @param mimeType
    *           The mime type - if null, it is guessed from the file name.
    */
   public FileInfo(File file, String description, String fileName, String mimeType)
   {
      Validate.notNull(file, "file=null");

      this.description = description;
      this.fileName = StringUtils.isEmpty(fileName) ? file.getName() : fileName;
      this.mimeType = mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(this.fileName);
      this.size = file.length();
   }


   /**
    * Creates a FileInfo from the given values without a local file.
    */
   public FileInfo(String description, String fileName, String mimeType, long size)
   {
      this.description = description;
      this.fileName = fileName;
      this.mimeType = mimeType;
      this.size = size;
   }


   public String getDescription()
   {
      return description;
   }


   public String getFileName()
   {
      return fileName;
   }


   public String getMimeType()
   {
      return mimeType;
   }


   /**
    * The size of the file in bytes.
    */
   public long getSize()
   {
      return size;
   }


   @Override
   public String toString()
   {
      return "FileInfo [description=" + description + ", fileName=" + fileName + ", mimeType=" + mimeType + ", size="
            + size + "]";
   }
}
