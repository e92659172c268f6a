package de.bravaria.com.rpc.services.filetransfer;

/**
 * A running or finished transfer of one {@link RpcFile} in blocks, each checked with a digest.
 *
 */
public interface FileTransfer
{
   /**
    * The states of a file transfer. A transfer starts IN_PROGRESS, every other state is final.
    */
   public enum State
   {
      IN_PROGRESS, COMPLETED, CANCELLED, FAILED, TIMEOUT
   }

   /**
    * The digest methods for the blocks and the whole file. A null hash method means {@link #MD5}.
    */
   public enum HashMethod
   {
      MD5("MD5"), SHA1("SHA-1"), SHA256("SHA-256");

      private final String algorithm;


      private HashMethod(String algorithm)
      {
         this.algorithm = algorithm;
      }


      /**
       * The name of the algorithm for {@link java.security.MessageDigest}.
       */
      public String getAlgorithm()
      {
         return algorithm;
      }
   }


   /**
    * The id of the transfer.
    */
   String getId();


   /**
    * The transferred file.
    */
   RpcFile getRpcFile();


   /**
    * The fraction of the file transferred so far, from 0.0 to 1.0.
    */
   double getProgress();


   State getState();


   long getTransferredBytes();


   /**
    * Cancels the transfer if it is still in progress; the transfer then ends as {@link State#CANCELLED} and
    * fails. Without effect on a finished transfer.
    */
   void cancel();
}
