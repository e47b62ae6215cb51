/*
 * Fetches channel icons in the background into the app cache directory, then points each channel
 * at its icon. initImageLoader must supply the activity and the channel list before execute.
 * doInBackground downloads each missing file, named from the channel id and image id.
 * onPostExecute runs on the UI thread and sets every channel's image address to the cached file if
 * it exists, or to the remote address otherwise. Both references are dropped after completion or
 * cancellation, so an instance serves one run.
 */
package tv.online.playlist;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

public class ImageLoader extends AsyncTask <Object, Object, Boolean>{
    private final String TAG = "Image loader";
    private ArrayList<Channel> channels;
    private Activity context;

    public void initImageLoader(Activity context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        // Cancellation is checked between channels, so a download already in progress finishes
        // first; null entries are skipped.
        for (int i = 0; i < channels.size(); i++){
            if (isCancelled()) break;

            Channel channel = channels.get(i);

            if (channel != null){
                loadImage(i,channel.getId(),channel.getImageId());
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isCancelled() || channels == null){
            return;
        }

        updateAllImages();
        clear();
    }

    @Override
    protected void onCancelled() {
        clear();
    }

    private void clear(){
        channels = null;
        context = null;
    }

    private void updateAllImages(){
        for (Channel channel : channels){
            // This path must match the one loadImage writes, or cached icons are never found.
            String imagePath = String.format(Locale.US, "%s/%d_%s",context.getCacheDir(),channel.getId(),channel.getImageId());

            if (new File(imagePath).exists()){
                channel.setImageURL(imagePath);
            } else {
                channel.setImageURL(String.format(Locale.US, "http://tv-images.example/images/%d.png", channel.getId()));
            }
        }

    }

    private void loadImage(int channelIndex, int channelId, String imageId){
        String url = String.format(Locale.US,"http://tv-images.example/images/%d.png", channelId);
        File partFile = null;

        try{
            // The image id is part of the file name, so a new image id for a channel causes a
            // fresh download, while an existing file is never fetched again.
            String pathImage = String.format(Locale.US, "%s/%d_%s", context.getCacheDir(),channelId,imageId);
            File file = new File(pathImage);

            if (file.exists()){
                return;
            }

            URL imageURL = new URL(url);

            URLConnection connect = imageURL.openConnection ();
            connect.connect ();

            InputStream inputStream = connect.getInputStream ();

            // If the file already exists by this point, createNewFile returns false and nothing is
            // written.
            if (file.createNewFile()) {
                partFile = file;
                FileOutputStream os = new FileOutputStream (file);

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read (buffer, 0, 1024)) >= 0) {
                    os.write(buffer, 0, bytesRead);
                }

                os.flush();
                os.close();
                partFile = null;
            }
            if(inputStream != null) {
                inputStream.close();
            }
        }catch (Exception e){
            // a file that was cut short is fetched again next time
            if (partFile != null) {
                partFile.delete();
            }
            Log.e(TAG, " Error load img " + e.getMessage());
        }
    }
}
