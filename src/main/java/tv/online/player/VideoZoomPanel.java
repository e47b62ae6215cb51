/*
 * Keeps the chosen video zoom mode (crop, normal or full) in three checkboxes and in shared
 * preferences, and reports changes to a listener. The constructor restores the saved type,
 * defaulting to FULL, then wires the checkbox clicks and hides the button layout. Each click goes
 * through setVideoZoomType, which updates the checks, persists the value and notifies the
 * listener.
 */
package tv.online.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import tv.online.R;
import tv.online.utils.SystemInfo;

public class VideoZoomPanel
{
	private RelativeLayout layout;

	
	private CheckBox normal;
	private CheckBox crop;
	private CheckBox full;
	

	private Activity activity;
	private SharedPreferences settings;
	private SharedPreferences.Editor settingsEdit;
	
	/**
	 * Starts at 0, which matches no constant, so the constructor's first setVideoZoomType always
	 * stores the value. The listener is not set yet at that point, so it is not notified.
	 */
	private int currentVideoZoom;

	public static final int CROP = 1;
	public static final int NORMAL = 2;
	public static final int FULL = 3;
	
	private VideoZoomTypeListener videoZoomTypeListener;
	public static interface VideoZoomTypeListener
	{
		public void changeVideoZoomType(int type);
	}
	
	public VideoZoomPanel(Activity act) 
	{
		activity = act;

		normal = activity.findViewById(R.id.normal_video_button);
		crop = activity.findViewById(R.id.crop_video_button);
		full = activity.findViewById(R.id.full_video_button);
		layout = activity.findViewById(R.id.video_size_buttons);
		

		settings = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		settingsEdit = settings.edit();
		
		setVideoZoomType(settings.getInt("s_zoomtype", FULL));

		initListeners();

		layout.setVisibility(View.GONE);


	}

	private void initListeners()
	{
		normal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setVideoZoomType(NORMAL);
			}
		});

		crop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setVideoZoomType(CROP);
			}
		});

		full.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setVideoZoomType(FULL);
			}
		});
		
				
	}
	
	/**
	 * Any unknown type is treated as NORMAL; for example, a stored 7 checks Normal and saves 2.
	 * The checkboxes are updated even when the type is unchanged, which re-checks a box the user
	 * just unticked.
	 */
	private void setVideoZoomType(int type)
	{
		
		
		switch (type)
		{
			case CROP:
			{
				normal.setChecked(false);
				crop.setChecked(true);
				full.setChecked(false);
				break;
			}
			case FULL:
			{
				normal.setChecked(false);
				crop.setChecked(false);
				full.setChecked(true);
				break;
			}
			default:
			{
				normal.setChecked(true);
				crop.setChecked(false);
				full.setChecked(false);
				type = NORMAL;
				break;
			}
		}

		if (currentVideoZoom == type)
			return;

		currentVideoZoom = type;
		
		settingsEdit.putInt("s_zoomtype", currentVideoZoom);
		// commit writes synchronously, so the preference is stored before the listener runs.
		settingsEdit.commit();
		
		if (videoZoomTypeListener != null)
			videoZoomTypeListener.changeVideoZoomType(currentVideoZoom);
	}
	
	public int getCurrentVideoZoomType()
	{
		return currentVideoZoom;
	}
	
	public void toggleVideoZoomType()
	{
		if (SystemInfo.getBoardInfo().toLowerCase().equals("soundpad"))
			return;
		
		
	}
	
	public void show(Boolean visible)
	{
		if (SystemInfo.getBoardInfo().toLowerCase().equals("soundpad"))
			return;

		
	}
	
	public void setVideoZoomTypeListener(VideoZoomTypeListener listener)
	{
		videoZoomTypeListener = listener;
	}
	
}
