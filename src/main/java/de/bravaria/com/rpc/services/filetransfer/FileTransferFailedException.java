package de.bravaria.com.rpc.services.filetransfer;

/**
 * Thrown when a file transfer fails - it is also the event that the listeners receive.
 *
 */
public class FileTransferFailedException extends Exception implements FileTransferFailedEvent
{
   private static final long serialVersionUID = 1L;

   private final int code;

   private final transient FileTransfer fileTransfer;


   /**
    * @param code
    *           The failure code - see {@link FileTransferFailedEvent#getCode()}.
    * @param fileTransfer
    *           The failed transfer - may be null.
    * @param message
    *           The message.
    * @param cause
    *           The cause - may be null.
    */
   public FileTransferFailedException(int code, FileTransfer fileTransfer, String message, Throwable cause)
   {
      super(message, cause);
      this.code = code;
      this.fileTransfer = fileTransfer;
   }


   @Override
   public int getCode()
   {
      return code;
   }


   @Override
   public FileTransfer getFileTransfer()
   {
      return fileTransfer;
   }


   @Override
   public String toString()
   {
      return "FileTransferFailedException [code=" + code + ", message=" + getMessage() + ", fileTransfer="
            + fileTransfer + "]";
   }
}
