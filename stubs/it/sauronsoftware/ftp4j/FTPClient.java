// Stand-in for ftp4j's FTPClient, which no reachable registry serves: the members that the app calls,
// handed on to Apache commons-net. Passive mode by default; a step the server refuses throws.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

public class FTPClient {

    public static final int TYPE_BINARY = FTP.BINARY_FILE_TYPE;

    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
    private boolean passive = true;

    public void setAutoNoopTimeout(long autoNoopTimeout) {
        client.setControlKeepAliveTimeout(Duration.ofMillis(autoNoopTimeout));
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
        if (passive) {
            client.enterLocalPassiveMode();
        } else {
            client.enterLocalActiveMode();
        }
    }

    /**
     * Returns nothing, whereas ftp4j's connect returns the server's welcome message lines.
     */
    public void connect(String host, int port) throws IOException {
        client.connect(host, port);
        check(FTPReply.isPositiveCompletion(client.getReplyCode()));
        setPassive(passive);
    }

    public void login(String username, String password) throws IOException {
        check(client.login(username, password));
    }

    public void setType(int type) throws IOException {
        check(client.setFileType(type));
    }

    public void changeDirectory(String path) throws IOException {
        check(client.changeWorkingDirectory(path));
    }

    public void upload(File file, FTPDataTransferListener listener) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            OutputStream out = client.storeFileStream(file.getName());
            check(out != null);
            listener.started();
            byte[] buffer = new byte[8192];
            for (int length; (length = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, length);
                listener.transferred(length);
            }
            out.close();
            check(client.completePendingCommand());
        } catch (IOException e) {
            listener.failed();
            throw e;
        }
        listener.completed();
    }

    public void noop() throws IOException {
        check(client.sendNoOp());
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (!client.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
        if (sendQuitCommand) {
            client.logout();
        }
        client.disconnect();
    }

    /**
     * A refused step throws a plain IOException holding the server's last reply, whereas ftp4j
     * reports a refusal with its own FTPException.
     */
    private void check(boolean accepted) throws IOException {
        if (!accepted) {
            throw new IOException(client.getReplyString());
        }
    }
}
