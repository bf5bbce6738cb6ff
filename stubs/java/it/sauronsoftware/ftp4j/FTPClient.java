// Stand-in for ftp4j's FTPClient, handing on to Apache commons-net's FTPClient (passive mode, as
// ftp4j's default). Failures throw IOException with the server's reply; createDirectory on a
// directory that exists throws one whose message contains "directory already exists", as callers
// expect from ftp4j. Compression is accepted and not used: transfers are plain. The system property
// "school.ftp.port", when set, replaces the port given to connect (the app always names 21, which a
// local replacement server may not be able to take).
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {
    public static final int TYPE_BINARY = 2;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private int type = TYPE_BINARY;

    public String[] connect(String host, int port) throws IOException {
        if (ftp.isConnected()) {
            throw new IllegalStateException("Client already connected to " + host + " on port " + port);
        }
        ftp.connect(host, Integer.getInteger("school.ftp.port", port));
        check(ftp.getReplyCode() / 100 == 2);
        ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public void login(String username, String password) throws IOException {
        check(ftp.login(username, password));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCompressionEnabled(boolean enabled) {
    }

    public void changeDirectory(String path) throws IOException {
        check(ftp.changeWorkingDirectory(path));
    }

    public void createDirectory(String directoryName) throws IOException {
        if (ftp.makeDirectory(directoryName)) {
            return;
        }
        String reply = ftp.getReplyString();
        String current = ftp.printWorkingDirectory();
        if (current != null && ftp.changeWorkingDirectory(directoryName)) {
            ftp.changeWorkingDirectory(current);
            throw new IOException("550 " + directoryName + ": directory already exists");
        }
        throw new IOException(reply.trim());
    }

    public void upload(File file) throws IOException {
        check(ftp.setFileType(type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
        try (InputStream in = new FileInputStream(file)) {
            check(ftp.storeFile(file.getName(), in));
        }
    }

    public void deleteFile(String path) throws IOException {
        check(ftp.deleteFile(path));
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (!ftp.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
        try {
            if (sendQuitCommand) {
                ftp.logout();
            }
        } finally {
            ftp.disconnect();
        }
    }

    private void check(boolean ok) throws IOException {
        if (!ok) {
            throw new IOException(ftp.getReplyString().trim());
        }
    }
}
