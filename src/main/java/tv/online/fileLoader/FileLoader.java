/*
 * Downloads one URL to a local file on a background thread while a progress dialog tracks the
 * percentage, then reports the outcome to the registered callbacks. The caller builds it with an
 * Activity, dialog texts and a target path, may call removeFilesBeforeLoad, adds callbacks, and
 * then executes it with the URL as the first parameter. onPreExecute shows the dialog,
 * doInBackground streams the body and records errorCode, onProgressUpdate turns the dialog into a
 * 0 to 100 bar, and onPostExecute dismisses it and notifies the callbacks. A null result means
 * success, and every UI step is skipped once the Activity is finishing.
 */
package tv.online.fileLoader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileLoader extends AsyncTask<String, Integer, String> {

    private static String TAG = "FILE_LOADER";

    private  ProgressDialog mProgressDialog;
    private String filePath;
    private Activity activity;
    private ArrayList<FileLoaderCallback> callbacks;

    /**
     * Both default to empty, which makes removeOldFiles do nothing until removeFilesBeforeLoad
     * sets them.
     */
    private  String tempDir = "";
    private  String removeFile = "";

    /**
     * Set by doInBackground before it returns an error string and read in onPostExecute; it stays
     * 0 when the task stops early because the activity is finishing.
     */
    private int errorCode = 0;


    public FileLoader(Activity _activity, String title, String message, String _filePath){
        activity = _activity;
        filePath = _filePath;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        mProgressDialog.setTitle(title);
        // Starts indeterminate because the content length is unknown until the server answers;
        // onProgressUpdate switches it to a determinate bar.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        callbacks = new ArrayList<FileLoaderCallback>();
    }

    @Override
    protected void onPreExecute() {
        if(activity.isFinishing())
            return;
        super.onPreExecute();
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        if(activity.isFinishing())
            return "Activity is finishing";
        if(filePath == ""){
            errorCode = FileLoaderCallback.WRITE_FILE_ERROR;
            return "Error temp dir not found";
        }

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
        } catch (IOException error) {
            errorCode = FileLoaderCallback.INTERNET_CONNECTION_ERROR;
            return error.getMessage();
        }

        try {
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorCode = FileLoaderCallback.SERVER_ERROR;
                return "Error " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();

            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // Old files are deleted only after a 200 response, so a failed connection or a server
            // error leaves the previous download in place.
            removeOldFiles();

            // download the file
            input = connection.getInputStream();
            // FileOutputStream truncates any existing file at filePath before the new bytes are
            // written.
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    input.close();
                    return "Cancel download";
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch(Exception error){
            errorCode = FileLoaderCallback.WRITE_FILE_ERROR;
            return error.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) { }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if(activity.isFinishing())
            return;
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // When the activity is finishing, neither the dialog dismissal nor any callback runs.
        if(activity.isFinishing())
            return;
        super.onPostExecute(result);
        try {
            mProgressDialog.dismiss();
        } catch (Exception e){

        }

        // Callbacks are notified in the order they were added; successLoad receives the same path
        // that was written.
        if(result == null){
            for (int i = 0; i < callbacks.size(); i++)
                callbacks.get(i).successLoad(filePath);
        } else {
            for (int i = 0; i < callbacks.size(); i++)
                callbacks.get(i).errorLoad(errorCode, result);
        }


    }

    @Override
    protected void onCancelled(String result) {
        try {
            mProgressDialog.dismiss();
        } catch (Exception e){

        }
    }

    public void removeFilesBeforeLoad(String _tempDir, String _removeFile){
        tempDir = _tempDir;
        removeFile = _removeFile;
    }

    private void removeOldFiles(){
        // Deletes every entry in tempDir whose name contains removeFile; for example, "list"
        // matches both "list.m3u" and "old_list.bak". The result of each delete is ignored.
        if(tempDir == "" || removeFile == "")
            return;
        File mDirectory = new File(tempDir);
        if(mDirectory.isDirectory()){
            String files[] = mDirectory.list();

            for (int i = 0; i < files.length; i++) {

                if(files[i].indexOf(removeFile) > -1){
                    new File(mDirectory,files[i]).delete();
                }
            }
        }
    }

    public void addCallback(FileLoaderCallback cb){
        // The same callback may be added twice and is then notified twice; removeCallback removes
        // only its first occurrence.
        callbacks.add(cb);
    }

    public void removeCallback(FileLoaderCallback cb){
        callbacks.remove(cb);
    }
    public void removeAllCallbacks(){
        callbacks.clear();
    }
}
