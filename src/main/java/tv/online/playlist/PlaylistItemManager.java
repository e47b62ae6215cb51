/*
 * Manages the channel playlist of the player screen. It posts a request through Ion, parses the
 * JSON reply into Group, Channel, Stream and Program objects, and keeps two lists: a full channel
 * list and a filtered list for the selected group that backs the ListView adapter. Group switching
 * rebuilds the filtered list, while focus and click calls move a focused channel and a current
 * channel and report both to the MediaPlayerManager. One timer refreshes program progress every 10
 * s; another schedules the next reload. destroy stops both timers and drops the activity
 * reference.
 */
package tv.online.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.online.OkeanSettings;
import tv.online.PlayerVars;
import tv.online.R;
import tv.online.interfaces.ChannelManager;
import tv.online.interfaces.MediaPlayerManager;
import tv.online.login.MainActivity;
import tv.online.utils.Bus.BusEvents;
import tv.online.utils.Bus.RxBus;
import tv.online.utils.SystemInfo;

public class PlaylistItemManager implements ChannelManager {

	final private String TAG = "playlist item manager";
	/**
	 * Id of the built-in "all channels" group that updateGroup always puts first in groupList.
	 */
	static final public int GROUP_ALL = 0;
	/**
	 * Id of the built-in favorites group that updateGroup always puts last in groupList, so
	 * cycling forward from it wraps to GROUP_ALL.
	 */
	static final public int GROUP_FAVORITE = -555;
	/**
	 * The channel being played; clickChannel sets it and keeps its isCurrent flag in step.
	 */
	private Channel currentChannel = null;
	/**
	 * Channel highlighted by remote-style navigation, separate from the playing channel; null
	 * means no highlight.
	 */
	private Channel focusedChannel = null;
	private Activity activity;

	private ProgressBar progressBarPlaylist;
	private RelativeLayout progressBarPlaylistLayout;
    private RelativeLayout group_switcher;
    private Button prevGroup;
    private Button nextGroup;
    private TextView groupName;
	private ListView channelsList;
	private PlaylistAdapter adapter;
	private MediaPlayerManager playerManager;

	/**
	 * Id of the group shown in the list, while currentChannelGroupId is the group the current
	 * channel was chosen from, which showPlaylist switches back to.
	 */
	private int currentGroupId;
	private int currentChannelGroupId;
	/**
	 * Channel id to start once the first playlist arrives: -1 starts the first channel of the
	 * group, and parseJson sets it to -2 once handled so later reloads leave playback alone.
	 */
	private int firstChannel;
	private OkeanSettings settings;
	/**
	 * This same list object is handed to the adapter, so it is only cleared and refilled in place,
	 * each time followed by notifyDataSetChanged.
	 */
	private ArrayList<Channel> currentGroupList;
	private ArrayList<Channel> fullChannelsList;
	private ArrayList<Group> groupList;
	private ArrayList<Integer> starList;
	private Timer progressTimer = null;
	private Timer playlistTimer = null;
	/**
	 * Wall-clock time of the previous progress tick in milliseconds; 0 until the first tick.
	 */
	private long lastTime;
	/**
	 * True while a playlist request is in flight, so loadPlaylist cannot start a second one;
	 * cleared on failure and at the end of parseJson.
	 */
	private boolean isStartLoad = false;

	private ImageLoader imageLoader;
	private Future playlistLoader;
	private String lang;

	private Html.ImageGetter imageGetter;

	public PlaylistItemManager(MediaPlayerManager pm, Activity activity, int id, int group) {
		this.currentGroupId = GROUP_ALL;
        this.currentChannelGroupId = GROUP_ALL;
		this.activity = activity;
		this.settings = new OkeanSettings(activity);
		this.lang = Locale.getDefault().getLanguage();

		progressBarPlaylist = this.activity.findViewById(R.id.progressBarPlaylist);
		progressBarPlaylistLayout = this.activity.findViewById(R.id.loaderL);
        group_switcher = this.activity.findViewById(R.id.group_switch);
        prevGroup = this.activity.findViewById(R.id.arrow_left);
        nextGroup = this.activity.findViewById(R.id.arrow_right);
		groupName = this.activity.findViewById(R.id.name_group);
		channelsList = this.activity.findViewById(R.id.channelsList);

		currentGroupList = new ArrayList<Channel>();
		fullChannelsList = new ArrayList<Channel>();
		groupList = new ArrayList<Group>();
		starList = new ArrayList<Integer>();

		// The adapter gets the application context and the live currentGroupList reference.
		adapter = new PlaylistAdapter(this.activity.getApplicationContext(), currentGroupList, R.layout.channel);
		
		// Returns the same blocked drawable for every source, sized to its intrinsic bounds so
		// Html can lay it out; channels receive it through setImageGetter.
		imageGetter = new Html.ImageGetter() {
			@SuppressWarnings("deprecation")
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = activity.getResources().getDrawable(R.drawable.blocked);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};

		firstChannel = id;
		// The group passed in overrides the GROUP_ALL set above, and both group ids start equal.
		this.currentGroupId = group;
        currentChannelGroupId = group;
		playerManager = pm;

		// Stars load before any playlist exists, so updateStarChannels can mark channels as soon
		// as the first reply is parsed.
		loadStarList();
		channelsList.setAdapter(adapter);

		// The progress timer starts before any channels exist; updateChannelsProgress then simply
		// loops over an empty list.
		startProgressUpdateTimer();
		channelsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (playerManager != null) {
					// Any scroll change, not only a click, keeps the menu open by restarting its
					// hide timer.
					playerManager.restartHideMenuTimer();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
        nextGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectGroupId(getNextOrPrevGroupId(1));
				scrollListToCurrentChannel();
                playerManager.restartHideMenuTimer();
            }
        });
        prevGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectGroupId(getNextOrPrevGroupId(-1));
				scrollListToCurrentChannel();
                playerManager.restartHideMenuTimer();
            }
        });
    }

	/**
	 * Cancels the pending request, the image loader and both timers before nulling activity; a
	 * timer tick that is already queued sees the null activity and returns without touching the
	 * views.
	 */
	public void destroy() {
		if (playlistLoader != null && !playlistLoader.isDone()) {
			try {
				playlistLoader.cancel(true);
			} catch(Exception e) {}
		}
		if (imageLoader != null) {
			imageLoader.cancel(true);
		}
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}
		activity = null;
		imageGetter = null;
		playerManager = null;

		// The adapter is notified after clearing so the ListView does not keep rows for removed
		// channels.
		currentGroupList.clear();
		this.adapter.notifyDataSetChanged();
		for (int i = 0; i < fullChannelsList.size(); i++) {
			fullChannelsList.get(i).destroy();
		}
		fullChannelsList.clear();
		groupList.clear();
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Called from the UI and from the playlist Timer thread; the isStartLoad flag skips the call
	 * while a load is running.
	 */
	public void loadPlaylist() {
		if (!isStartLoad) {
			isStartLoad = true;
			loadPlayerData();
		}
	}

	public void hidePlaylist() {
		clearFocus();
		progressBarPlaylistLayout.setVisibility(View.GONE);
		channelsList.setVisibility(View.GONE);
		group_switcher.setVisibility(View.GONE);
	}

	/**
	 * Used when reopening the list, so it shows the group the playing channel was chosen from
	 * instead of the last browsed one.
	 */
	public void switchCurrentChannelGroup() {
		if (currentGroupId != currentChannelGroupId)
			selectGroupId(currentChannelGroupId);
	}

	public void showPlaylist() {
		switchCurrentChannelGroup();
		scrollListToCurrentChannel();
		progressBarPlaylistLayout.setVisibility(View.VISIBLE);
		channelsList.setVisibility(View.VISIBLE);
		group_switcher.setVisibility(View.VISIBLE);
	}

	public Channel getCurrentChannel() {
		return currentChannel;
	}

	/**
	 * Returns the current channel only if it is in the shown group, otherwise null, which makes
	 * the neighbour lookups below return null.
	 */
	public Channel getCurrentChannelFromGroup() {
		if(currentGroupList.indexOf(currentChannel) >= 0)
		return currentChannel;
		else 
		return null;
	}

	public Channel getNextOrPreviousChannelWithStars(int newIndexAdd) {
		return getNextOrPreviousChannelWithStars(getCurrentChannelFromGroup(), newIndexAdd);
	}

	/**
	 * Wraps around the group: with 5 channels, index 4 plus 1 gives (4+1+5)%5 = 0, and index 0
	 * minus 1 gives (0-1+5)%5 = 4; adding size keeps the value non-negative for steps no larger
	 * than size.
	 */
	private Channel getNextOrPreviousChannelWithStars(Channel channel, int newIndexAdd) {
		int index = currentGroupList.indexOf(channel);
		int size = currentGroupList.size();
		if (index == -1) {
			return null;
		}
		newIndexAdd += index;
		newIndexAdd += size;
		newIndexAdd %= size;
		return getChannelByIndexFromCurrentGroup(newIndexAdd);
	}

    /**
     * Only sets the preferred flag on channels whose id is in starList; channels whose id is
     * missing keep whatever flag they already had.
     */
    private void updateStarChannels() {
        Iterator<Channel> iterator_channels = fullChannelsList.iterator();
        while(iterator_channels.hasNext()){
            Channel ch = iterator_channels.next();
            Iterator<Integer> iterator_star = starList.iterator();
            while(iterator_star.hasNext()){
                if(ch.getId() == iterator_star.next()) {
                    ch.setPreffered(true);
                    break;
                }
            }
        }
    }

	/**
	 * The stored string ends with a comma, e.g. "3,7,"; String.split drops trailing empty parts,
	 * so it parses to 3 and 7.
	 */
	private void loadStarList() {
		SharedPreferences userInfoStorage = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String savedStarList = userInfoStorage.getString("StarList", "");
		if (savedStarList.equals(""))
			return;
		// parsing star list
		String[] myStrings = savedStarList.split(",");
		for (int i = 0, len = myStrings.length; i < len; i++) {
			starList.add(Integer.parseInt(myStrings[i]));
		}
	}

	/**
	 * Updates the in-memory list first, then rewrites the whole comma list to SharedPreferences
	 * with commit.
	 */
	private void addOrRemoveStarFromList(int id, boolean isAdd) {
		SharedPreferences userInfoStorage = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfo = userInfoStorage.edit();
		String list = "";
		if (isAdd) {
			starList.add(new Integer(id));
		} else {
			// Boxing the id makes remove(Object) delete the value instead of removing by position.
			starList.remove(new Integer(id));
		}

		// An empty list deletes the key, so loadStarList later reads "" and returns early.
		if (starList.size() == 0) {
			userInfo.remove("StarList");
			userInfo.commit();
			return;
		}

		Iterator<Integer> iterator = starList.iterator();
		while (iterator.hasNext()) {
			// Locale.US keeps the digits ASCII so Integer.parseInt can read them back.
			list += String.format(Locale.US, "%d,", iterator.next());
		}
		userInfo.putString("StarList", list);
		userInfo.commit();
	}

	/**
	 * When the highlight is dropped, the info panel goes back to the playing channel or is cleared
	 * if nothing plays.
	 */
	public void clearFocus() {
		if (focusedChannel == null)
			return;
		focusedChannel.setFocused(false);
		focusedChannel = null;
		Channel current = getCurrentChannel();
		if (current != null) {
			playerManager.updateChannelInfo(current);
		} else {
			playerManager.clearProgramPanel();
		}
	}

	public void focusNextChannel() {
		focusChannel(1);
	}

	public void focusPrevChannel() {
		focusChannel(-1);
	}

	private void setFocusChannel(Channel channel) {
		if (channel == null) {
			return;
		}
		if (focusedChannel != null) {
			focusedChannel.setFocused(false);
		}
		channel.setFocused(true);
		focusedChannel = channel;
		playerManager.updateChannelInfo(channel);
	}

	/**
	 * first and last skip the edge rows, which may be only partly visible; the indexes are read
	 * now and the jump is posted to run after pending layout.
	 */
	private void scrollToChannel(Channel channel) {
		final int scrollChannel_index = getChannelIndex(channel);
		final int first = channelsList.getFirstVisiblePosition()+1;
		final int last = channelsList.getLastVisiblePosition()-1;
		channelsList.post(new Runnable() {
			public void run() {
				// A target above the window is placed near the bottom: with visible rows 10 to 19,
				// first is 11 and last is 18, a span of 8; target 30 selects row 22, and target 5
				// gives 5-8 < 0, so row 0 is selected.
				if (scrollChannel_index < first) {
					if (scrollChannel_index - (last-first + 1) < 0) {	
						channelsList.setSelection(0);				
					} else {	
						channelsList.setSelection(scrollChannel_index - (last-first + 1));		
					}
				}
				// A target below the window becomes the top row through setSelection.
				if (scrollChannel_index > last) {
					channelsList.setSelection(scrollChannel_index);	
				}

			}
		});


	}


	
	/**
	 * Steps from the highlighted channel if there is one, otherwise from the playing channel; if
	 * neither is in the group, the first channel of the group is highlighted.
	 */
	private void focusChannel(int newIndexAdd) {
		Channel channel;
		if (focusedChannel == null) {
			channel = getNextOrPreviousChannelWithStars(getCurrentChannelFromGroup(), newIndexAdd);
		} else {
			channel = getNextOrPreviousChannelWithStars(focusedChannel, newIndexAdd);
		}
		if (channel == null) {
			if (currentGroupList.size() <= 0) {
				return;
			}
			channel = currentGroupList.get(0);
		}
		setFocusChannel(channel);
		scrollToChannel(channel);
	}

	/**
	 * If the playing channel is not in the shown group, the first channel is highlighted instead
	 * so the list still has a focus point.
	 */
	public void scrollListToCurrentChannel() {
		if (currentGroupList.size() <= 0)
			return;
		
		if (getChannelIndex(currentChannel) == -1) {
			setFocusChannel(currentGroupList.get(0));
			scrollToChannel(currentGroupList.get(0));
		} else {
			scrollToChannel(currentChannel);
		}
	}

	public Channel getFocusedChannel() {
		return focusedChannel;
	}
	
	private int getChannelIndex(Channel channel) {
		return currentGroupList.indexOf(channel);
	}

	public Channel getChannelByIndexFromCurrentGroup(int index) {
		if (index < 0 || index >= currentGroupList.size())
			return null;
		return currentGroupList.get(index);
	}

	/**
	 * Linear search of the full list that returns the first match, or null if no channel has that
	 * number.
	 */
	public Channel getChannelByNumber(int number) {
		for (int i = 0; i < fullChannelsList.size(); i++)
			if (fullChannelsList.get(i).getChannelNumber() == number) {
				return fullChannelsList.get(i);
			}
		return null;
	}

	public Channel getChannelById(int id) {
		for (int i = 0; i < fullChannelsList.size(); i++)
			if (fullChannelsList.get(i).getId() == id) {
				return fullChannelsList.get(i);
			}
		return null;
	}

	/**
	 * If the playing channel is removed, playback moves to the first channel of the group, or,
	 * when the group is now empty, to the first channel of the full list with the view switched to
	 * all channels.
	 */
	public void removeChannelFromId(int id) {
		Channel channel = getChannelById(id);
		if (channel == null){
			return;
		}
		if (channel.isCurrent()) {			
			currentGroupList.remove(channel);
			fullChannelsList.remove(channel);
			if (currentGroupList.size() > 0) {
				currentGroupList.get(0).click();
			} else if (fullChannelsList.size() > 0) {
				fullChannelsList.get(0).click();
				selectGroupId(GROUP_ALL);
			}

		} else {
			currentGroupList.remove(channel);
			fullChannelsList.remove(channel);

		}
		adapter.notifyDataSetChanged();
	}

	private void startProgressUpdateTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}

		progressTimer = new Timer();
		// Runs first after 1 ms and then every 10 s on the Timer thread; the work is moved to the
		// UI thread, and the activity is checked again there because destroy may run in between.
		progressTimer.schedule(new TimerTask() {
			public void run() {
				Activity timerActivity = activity;
				if (timerActivity == null) {
					return;
				}
				timerActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (activity != null && !activity.isFinishing()) {
							updateProgress();
						}
					}
				});
			}
		}, 1, 10000);
	}

	/**
	 * Expects about 10 s between ticks. The first tick pretends the last one was 10 s ago, giving
	 * offset 10. An offset outside 8 to 12 s counts as a clock change: a forward jump of 60 s
	 * gives offset 70, adding 60 to TIME_SHIFT.
	 */
	private void updateProgress() {
		if (lastTime == 0)
			lastTime = System.currentTimeMillis() - 10000;
		long offset = (System.currentTimeMillis() - lastTime) / 1000;
		lastTime = System.currentTimeMillis();
		// Time change detected
		if (offset > 12 || offset < 8) {
			PlayerVars.TIME_SHIFT += (offset - 10);
			PlayerVars.info += " offset = " + offset + " new time shift = " + PlayerVars.TIME_SHIFT + " ";
		}
		updateChannelsProgress();
	}

	/**
	 * One-shot timer; any earlier one is cancelled so only one reload is pending. loadPlaylist
	 * then runs on the Timer thread.
	 */
	private void startTimerLoadPlaylist(int interval) {
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}	

		playlistTimer = new Timer();
		playlistTimer.schedule(new TimerTask() {
			public void run() {
				loadPlaylist();
			}
		}, interval);
	}

	private void stopPlaylistUpdateTimer() {
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}
	}

	 /**
	  * Refreshes an existing channel in place; the name, wide flag and group ids stay as first
	  * parsed, and the list position is the number used when "number" is missing.
	  */
	 private void updateChannel(JSONObject cur_channel, Channel channel, int channel_number) {
		channel.setImageId(cur_channel.optString("icon", ""));
		channel.setLocked(cur_channel.optBoolean("locked", false));
		channel.removeAllProg();
		channel.removeAllStreams();
		channel.addStreams(jsonStreamsToArrayListStreams(cur_channel.optJSONArray("streams")));
		channel.addPrograms(jsonProgramsToArrayListPrograms(cur_channel.optJSONArray("programs")));
		channel.setChannelNumber(cur_channel.optInt("number", channel_number));
		if (channel.isCurrent()) {
			playerManager.updateChannelInfo(channel);
		}
	}
  /**
   * -1 comes from getNextOrPrevGroupId when no groups are loaded and leaves the list unchanged.
   */
  private void selectGroupId(int groupId) {
		if (groupId == -1)
		return;
		
		currentGroupId = groupId;
		currentGroupList.clear();
        groupName.setText(getGroupNameId(currentGroupId));

		if (currentGroupId == GROUP_FAVORITE) {            // star group
			for (int i = 0; i < fullChannelsList.size(); i++) {
				if (fullChannelsList.get(i).isPreffered()) {
					currentGroupList.add(fullChannelsList.get(i));
				}
			}
		} else if (currentGroupId == GROUP_ALL) {          // all
			currentGroupList.addAll(fullChannelsList);

		} else {
			for (int i = 0; i < fullChannelsList.size(); i++) {
				if (fullChannelsList.get(i).belongsToGroup(currentGroupId)) {
					currentGroupList.add(fullChannelsList.get(i));
				}
			}
		}
        // Clearing focus drops a highlight that may point at a channel no longer in the list.
        clearFocus();
	    adapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty string for an id not in groupList, such as any group before the first
	 * reply.
	 */
	private String getGroupNameId(int groupId) {
		for (int i = 0; i < groupList.size(); i++)
			if (groupList.get(i).getId() == groupId)
				return groupList.get(i).getNameGroup();
		return "";
	}

	/**
	 * Each server group is a [id, name] array. The list is rebuilt framed by the all and favorites
	 * entries, so with 3 server groups it holds 5 items.
	 */
	private void updateGroup(JSONArray json) {
		if (activity == null || json == null) {
			return;
		}
		ArrayList<Group> groups = new ArrayList<Group>(json.length());
		for (int i = 0; i < json.length(); i++) {
			JSONArray group_arr = json.optJSONArray(i);
			groups.add(new Group(group_arr.optString(1), // name
					group_arr.optInt(0)));    // id
		}			
		groupList.clear();
		groupList.add(new Group(activity.getString(R.string.allchannels), GROUP_ALL));
		groupList.addAll(groups);
        groupList.add(new Group(activity.getString(R.string.prefferedchannels), GROUP_FAVORITE));
	}

    public int getCurrentChannelGroupId() {
        return currentChannelGroupId;
    }

	public void nextChannelsGroup() {
		selectGroupId(getNextOrPrevGroupId(1));
		scrollListToCurrentChannel();
	}
	public void prevChannelsGroup() {
		selectGroupId(getNextOrPrevGroupId(-1));
		scrollListToCurrentChannel();

	}
	/**
	 * An id not found in groupList counts as index 0, so stepping +1 from an unknown group goes to
	 * the second entry.
	 */
	private int getNextOrPrevGroupId(int newIndexAdd) {
		int size = groupList.size();
		if (size == 0) {
			return -1;
		}
		int index = 0;
		for (int i = 0; i < size; i++)
			if (currentGroupId == groupList.get(i).getId()) {
				index = i;
				break;
			}
		index += newIndexAdd;
		index += size;
		index %= size;
		if (index < groupList.size() && index >= 0) {
			return groupList.get(index).getId();
		}
		return -1;

	}

	/**
	 * A missing streams array gives an empty list; missing fields fall back to id -1, bitrate
	 * 1000, name "unnamed" and an empty url.
	 */
	private ArrayList<Stream> jsonStreamsToArrayListStreams(JSONArray json) {
		if (json == null) {
			return new ArrayList<Stream>(0);
		}
		ArrayList<Stream> streams = new ArrayList<Stream>(json.length());
		for (int i = 0; i < json.length(); i++) {
			Stream stream = new Stream();
			JSONObject jsonStream = json.optJSONObject(i);
			stream.setId(jsonStream.optInt("id", -1));
			stream.setBitrate(jsonStream.optInt("bitrate", 1000));
			stream.setName(jsonStream.optString("name", "unnamed"));
			stream.setUrl(jsonStream.optString("url", ""));
			stream.setDefault(jsonStream.optBoolean("default", false));
			streams.add(stream);
		}

		return streams;
	}

	/**
	 * Each program is a [start, stop, name, status] array with times in epoch seconds, multiplied
	 * by 1000 for DateFormat; "kk" is the 1-24 hour, and status "upd_inactive" marks the program
	 * forbidden.
	 */
	private ArrayList<Program> jsonProgramsToArrayListPrograms(JSONArray json) {
		if (json == null) {
			return new ArrayList<Program>(0);
		}
		ArrayList<Program> programs = new ArrayList<Program>(json.length());
		for (int i = 0; i < json.length(); i++) {
			Program program = new Program();
			JSONArray jsonProgram = json.optJSONArray(i);
			program.setName(jsonProgram.optString(2));
			program.setStartTime(jsonProgram.optLong(0));
			program.setStartTimeText(DateFormat.format("kk:mm", jsonProgram.optLong(0) * 1000).toString());
			program.setStopTime(jsonProgram.optLong(1));
			program.setStopTimeText(DateFormat.format("kk:mm", jsonProgram.optLong(1) * 1000).toString());
			program.setForbidden(jsonProgram.optString(3).equals("upd_inactive"));
			programs.add(program);
		}
		return programs;
	}

	private ArrayList<Integer> jsonGroupsIdToArrayListGroupsId(JSONArray json) {
		if (json == null) {
			return new ArrayList<Integer>(0);
		}
		ArrayList<Integer> groups = new ArrayList<Integer>(json.length());
		for (int i = 0; i < json.length(); i++) {
			groups.add(json.optInt(i));
		}

		return groups;
	}

	/**
	 * Mark and sweep: every channel is unmarked, each server channel is matched by id and marked,
	 * or created as new, then unmarked channels are removed and the shown group is rebuilt.
	 */
	private void updatePlaylist(JSONArray channels) {
		if (activity == null || channels == null) {
			return;
		}
		boolean finded = false;
		for (int i = 0; i < fullChannelsList.size(); i++) {
			fullChannelsList.get(i).isUpdate = false;
		}
		for (int i = 0; i < channels.length(); i++) {
			JSONObject cur_channel = channels.optJSONObject(i);
			int cur_id = cur_channel.optInt("id", -1);
			//Searching the channel with the same ID and updating its fields
			for (int j = 0; j < fullChannelsList.size(); j++) {
				if (cur_id == fullChannelsList.get(j).getId()) {
					finded = true;
					fullChannelsList.get(j).isUpdate = true;
					updateChannel(cur_channel, fullChannelsList.get(j),i);
					break;
				}
			}
			if (finded) {
				finded = false;
				continue;
			}

			Channel channel = new Channel(this);
			channel.setName(cur_channel.optString("name", ""));
			channel.setId(cur_channel.optInt("id", -1));
			channel.setChannelNumber(cur_channel.optInt("number", i));
			channel.setImageId(cur_channel.optString("icon", ""));
			channel.setWide(cur_channel.optBoolean("wide", false));
			channel.addStreams(jsonStreamsToArrayListStreams(cur_channel.optJSONArray("streams")));
			channel.addPrograms(jsonProgramsToArrayListPrograms(cur_channel.optJSONArray("programs")));
			channel.addGroupsId(jsonGroupsIdToArrayListGroupsId(cur_channel.optJSONArray("group_ids")));
			channel.setManager(this);
			channel.setImageGetter(imageGetter);
			channel.isUpdate = true; 
			channel.setLocked(cur_channel.optBoolean("locked", false));
			// A new channel goes in at its server position i when the list is long enough,
			// otherwise at the end.
			if(i < fullChannelsList.size())
				fullChannelsList.add(i, channel);
			else 
				fullChannelsList.add(channel);
				
		}
		
		for (int j = 0; j < fullChannelsList.size(); j++) {
			if(!fullChannelsList.get(j).isUpdate) {
				// j is stepped back because remove shifts the next channel into slot j.
				Channel removed = fullChannelsList.remove(j);
				if(removed.isCurrent() && fullChannelsList.size() > 0) {
					fullChannelsList.get(0).click();
					// After replacing a removed playing channel, the view returns to all channels;
					// selectGroupId below then rebuilds that group.
					currentGroupId = GROUP_ALL;
				}
				j--;
			}
		}
		updateStarChannels();
		selectGroupId(currentGroupId);

	}

	/**
	 * Drops the saved user hash and restarts MainActivity with the restartSettings extra and the
	 * server message, then closes this activity.
	 */
	private void to_settings(String errorMessage) {
		settings.removeUserHash();

		Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
		intent.putExtra("restartSettings", 2);

		if (errorMessage != null) {
			intent.putExtra("restartMessage", errorMessage);
		}

		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * For the playing channel, the program panel is refreshed each tick, and changeCurrentProgram
	 * is called when Channel.updateProgress returns 1; the adapter redraws only while the list is
	 * visible.
	 */
	private void updateChannelsProgress() {
		for (int i = 0; i < fullChannelsList.size(); i++) {
			int t = fullChannelsList.get(i).updateProgress(PlayerVars.TIME_SHIFT);
			if (fullChannelsList.get(i).isCurrent()) {
				playerManager.updateProgressProgramPanel(fullChannelsList.get(i));
				if (t == 1) {
					playerManager.changeCurrentProgram(fullChannelsList.get(i));
				}
			}
		}
		if (channelsList.getVisibility() == View.VISIBLE)
			adapter.notifyDataSetChanged();
	}

	private void loadPlayerData() {
		isStartLoad = true;
		// The request body carries the user hash, login, both MAC addresses, board info, this
		// Android id, screen size and OS release. Any error, in the request or in the parsing,
		// retries after 10 s.
		final String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);			
				playlistLoader = Ion.with(activity)
						.load("POST", "https://tv-service.example/playerdata.json")
						.noCache()
						.setBodyParameter("os", "android")
						.setBodyParameter("t", settings.getUserHash())
						.setBodyParameter("lang", lang)
						.setBodyParameter("login", settings.getUserLogin())
                        .setBodyParameter("m", SystemInfo.getEthernetMac())
                        .setBodyParameter("m2", SystemInfo.getWiFiMac())
						.setBodyParameter("b", SystemInfo.getBoardInfo())
						.setBodyParameter("aid", android_id)
						.setBodyParameter("date", "76")
						.setBodyParameter("width", ""+PlayerVars.SCREEN_WIDTH)
						.setBodyParameter("height", ""+PlayerVars.SCREEN_HEIGHT)
						.setBodyParameter("android_name", android.os.Build.VERSION.RELEASE)
						.asInputStream()
						.setCallback(new FutureCallback<InputStream>() {
							@Override
							public void onCompleted(Exception e, InputStream in) {
								if (e != null) {
									startTimerLoadPlaylist(10000);
									isStartLoad = false;
									
									return;
								}
								try {
									// Lines are joined without separators, so the JSON must not
									// depend on newlines inside strings.
									StringBuffer buf = new StringBuffer();
									BufferedReader br = new BufferedReader(new InputStreamReader(in));
									String line;
									while ((line = br.readLine()) != null)
										buf.append(line);
									String js = buf.toString();
									parseJson(new JSONObject(js));
									updateChannelsProgress();
									return;
								} catch (Exception e2) {
									startTimerLoadPlaylist(10000);
									isStartLoad = false;
								}								

							}
						});
	}

	/**
	 * Stops the pending reload before the access check, so a refused reply schedules no new load.
	 */
	private void parseJson(JSONObject json) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		stopPlaylistUpdateTimer();

		if (!json.optBoolean("access", false)) {
			to_settings(json.optString("accessmessage", "Access error!"));
			return;
		}

		// The server interval is in seconds, defaulting to 10, and is converted to milliseconds.
		startTimerLoadPlaylist(json.optInt("interval", 10) * 1000);
		// TIME_SHIFT is local epoch seconds minus the server "now"; updateProgress later adjusts
		// it for clock jumps.
		PlayerVars.TIME_SHIFT = (System.currentTimeMillis() / 1000) - json.optLong("now", 0);
		PlayerVars.BANNER_INFO_ID = json.optString("infoid");

		// Groups are parsed before channels because selectGroupId, reached through updatePlaylist,
		// reads groupList for the header name.
		updateGroup(json.optJSONArray("groups"));
		updatePlaylist(json.optJSONArray("channels"));


		progressBarPlaylist.setVisibility(View.INVISIBLE);
		// The start channel is sought in the shown group. If it is missing, the first channel of
		// the group plays; if the group is empty, the view switches to all channels and plays the
		// first there.
		if (firstChannel != -2) {
			if (firstChannel != -1) {
				for (int i = 0; i < currentGroupList.size(); i++) {
					if (currentGroupList.get(i).getId() == firstChannel) {
						currentGroupList.get(i).click();
						firstChannel = -2;
						break;
					}
				}
				if (firstChannel != -2) {
					if (currentGroupList.size() > 0) {
						currentGroupList.get(0).click();
					} else {
						selectGroupId(GROUP_ALL);
						if (currentGroupList.size() > 0) {
							currentGroupList.get(0).click();
						}
					}
					firstChannel = -2;
				}
			} else {
				if (currentGroupList.size() > 0) {
					currentGroupList.get(0).click();
				}
				firstChannel = -2;
			}
			scrollListToCurrentChannel();
		}
		// A fresh ImageLoader runs over the full list after every successful parse.
		imageLoader = new ImageLoader();
		imageLoader.initImageLoader(activity, fullChannelsList);
		imageLoader.execute();

	
		isStartLoad = false;
	}

	@Override
	public void clickChannel(Channel channel) {
        // The bus event is published for every click, including a click on the channel already
        // playing.
        RxBus.INSTANCE.publish(new BusEvents.OnClickChannel(channel));
		// Ids are compared, not references, so clicking the playing channel only asks the player
		// to replay it.
		if (currentChannel != null && currentChannel.getId() == channel.getId()) {
			playerManager.rePlayChannel();
			return ;
		}
		if (currentChannel != null) {
			currentChannel.setCurrent(false);
		}
        // Remembers the shown group only if the channel belongs to it, so showPlaylist later
        // returns to that group or to all channels.
        if(channel.isBelongsGroup(currentGroupId))
            currentChannelGroupId = currentGroupId;
        else
            currentChannelGroupId = GROUP_ALL;
		currentChannel = channel;
		currentChannel.setCurrent(true);
		playerManager.playChannel();
		clearFocus();
	}

	@Override
	public void clickStar(Channel channel) {		
		if (channel.isPreffered()) {
			channel.setPreffered(false);
		} else {
			channel.setPreffered(true);
		}
		// In the favorites view the unstarred row leaves the list at once, without rebuilding the
		// group.
		if (currentGroupId == GROUP_FAVORITE) {		
			currentGroupList.remove(channel);
		}
		addOrRemoveStarFromList(channel.getId(), channel.isPreffered());
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getSavedBitrate() {
		return settings.getBitrate();
	}

	@Override
	public void checkCurrentProgram() {
		playerManager.checkCurrentProgram();
	}
}
