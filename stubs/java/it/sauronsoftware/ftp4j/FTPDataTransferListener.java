// Stand-in for ftp4j's FTPDataTransferListener: the callbacks of a file transfer. The project only
// implements it (FileUploader.MyTransferListener); no upload here reports to a listener.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
