// Stand-in for ftp4j's transfer listener, which no reachable registry serves: the calls an upload makes.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
