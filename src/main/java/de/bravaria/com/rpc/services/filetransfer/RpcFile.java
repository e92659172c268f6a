package de.bravaria.com.rpc.services.filetransfer;

import java.io.File;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * A class that combines a file reference and a {@link FileInfo} object.<br>
 * A RpcFile instance can be used in RPC calls.
 *
 */
public class RpcFile
{
   /**
    * Never null or empty after construction: init keeps a given non-empty id or generates a random
    * UUID.
    */
   private String id;

   /**
    * Null when the instance was created from a FileInfo alone.
    */
   private File file;

   private FileInfo fileInfo;


   /**
    * Creates a RpcFile without a local file reference.
    *
    * @param fileInfo
    *           The mandatory file info - must not be null.
    */
   public RpcFile(FileInfo fileInfo)
   {
      Validate.notNull(fileInfo, "fileInfo");

      // A null id makes init generate a random UUID for this instance.
      init(null, null, fileInfo);
   }


   /**
    * Creates a RpcFile without a local file reference.
    *
    * @param id
    *           The mandatory id - must not be null or empty.
    * @param fileInfo
    *           The mandatory file info - must not be null.
    */
   public RpcFile(String id, FileInfo fileInfo)
   {
      Validate.notNull(fileInfo, "fileInfo");
      Validate.notEmpty(id, "id=empty");

      init(id, null, fileInfo);
   }


   /**
    * Creates an RpcFile with the given file's file info.<br>
    * A random ID will be generated for the {@link RpcFile} instance.
    *
    * @param file
    *           The mandatory file reference.
    */
   public RpcFile(File file)
   {
      Validate.notNull(file, "file=null");

      // No FileInfo is passed, so init builds one from the file itself.
      init(null, file, null);
   }


   /**
    * Creates an RpcFile with the given file and file info.<br>
    * A random ID will be generated for the {@link RpcFile} instance.
    *
    * @param file
    *           The mandatory file reference.
    * @param fileInfo
    *           The mandatory file info.
    */
   public RpcFile(File file, FileInfo fileInfo)
   {
      Validate.notNull(fileInfo, "fileInfo=null");
      Validate.notNull(file, "file=null");

      init(null, file, fileInfo);
   }


   /**
    * Creates an RpcFile with the given id, file and file info.<br>
    *
    * @param id
    *           The mandatory id.
    * @param file
    *           The mandatory file reference.
    * @param fileInfo
    *           The mandatory file info.
    */
   public RpcFile(String id, File file, FileInfo fileInfo)
   {
      Validate.notEmpty(id, "id=empty");
      Validate.notNull(fileInfo, "fileInfo=null");
      Validate.notNull(file, "file=null");

      init(id, file, fileInfo);
   }


   /**
    * Initializes this instance processing the given properties.
    */
   private void init(String id, File file, FileInfo fileInfo)
   {
      // isEmpty is true for both null and "", so constructors without an id get a random UUID.
      if (StringUtils.isEmpty(id))
      {
         this.id = UUID.randomUUID().toString();
      }
      else
      {
         this.id = id;
      }

      this.file = file;

      if (fileInfo != null)
      {
         this.fileInfo = fileInfo;
      }
      else
      {
         // Reached only from RpcFile(File). Every other constructor rejects a null fileInfo, and
         // this one rejects a null file.
         this.fileInfo = new FileInfo(file);
      }
   }


   /**
    * The RpcFile's id.
    */
   public String getId()
   {
      return id;
   }


   /**
    * The reference to the local file.
    */
   public File getFile()
   {
      return file;
   }


   /**
    * The {@link FileInfo} object for this file.
    */
   public FileInfo getFileInfo()
   {
      return fileInfo;
   }


   /**
    * Sets the file into the RpcFile instance - a different non-null file can only be set if the current one is null.
    *
    * @param file
    *           The file.
    */
   public void setFile(File file)
   {
      // Clearing with null and re-setting an equal file are always allowed. Only replacing a
      // non-null file with a different non-null one throws. After clearing, a different file can
      // be set again.
      if (file != null && this.file != null && !file.equals(this.file))
      {
         throw new IllegalStateException("The file for the RpcFile instance can be set only once.");
      }

      this.file = file;
   }


   /**
    * A String representation of this instance including its attributes.
    */
   @Override
   public String toString()
   {
      return "RpcFile [id=" + id + ", file=" + file + ", fileInfo=" + fileInfo + "]";
   }
}
