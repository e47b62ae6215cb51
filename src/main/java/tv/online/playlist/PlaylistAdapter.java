/*
 * Feeds a list of channels to an Android list view, holding the caller's list by reference so that
 * its size and items are read at each call.
 */
package tv.online.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    private ArrayList<Channel> currentGroupList;
    private LayoutInflater mInflater;
    int channelViewId;

    public PlaylistAdapter(Context context, ArrayList<Channel> currentGroupList, int resource) {
        this.currentGroupList = currentGroupList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        channelViewId = resource;
    }

    public int getCount() {
        return currentGroupList.size();
    }

    public Object getItem(int position) {
        if ((position >= 0) && (position < currentGroupList.size())) {
            return currentGroupList.get(position);
        } else return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored: each channel builds and keeps its own row, so the same view always
     * belongs to the same channel and recycled views are not used.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Channel channel = (Channel) getItem(position);

        return channel.getView(mInflater, parent,channelViewId);
    }
}
