/*
 * Receives a FileLoader outcome: the saved path on success, or one of these error codes with a
 * message.
 */
package tv.online.fileLoader;

public interface FileLoaderCallback {

    public static final int INTERNET_CONNECTION_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int WRITE_FILE_ERROR = 3;


    public void successLoad(String filePath);
    public void errorLoad(int errorCode, String error);
}
