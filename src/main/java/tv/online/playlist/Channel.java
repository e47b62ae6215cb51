/*
 * Holds one playlist channel: its name, icon address, number, group ids, the list of streams with
 * one marked default, and the program guide whose first entry is the program on air. Display
 * values are kept in SignalClass holders, so repaint rewrites only the widgets whose value was set
 * since the last read with get(true). getView inflates and binds the row once, then reuses it, and
 * touches on the row and on the star go to the ChannelManager. updateProgress turns the clock into
 * a 0 to 100 progress for the first program and drops programs that have ended, which advances the
 * guide.
 */
package tv.online.playlist;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.interfaces.ChannelManager;

public class Channel {
    private ChannelManager channelManager;

    private ArrayList<Integer> groupsID;
    private ArrayList<Stream> streams;
    private ArrayList<Program> programs;
    /**
     * Each holder raises its change flag on every set, even with an equal value, and repaint and
     * the setters below clear it by reading with get(true). url and number are left unset here, so
     * their widgets are not touched until a value arrives.
     */
    private SignalClass <String> name;
    private SignalClass <String> url;
    private SignalClass <Boolean> current;
    private SignalClass <Boolean> focused;
    private SignalClass <String> currentProgramName;
    private SignalClass <Integer> progress;
    private SignalClass <Boolean> preffered;
    private SignalClass <Integer> number;
    private Html.ImageGetter imageGetter;
    private OkeanSettings settings;
    /**
     * A plain field rather than a holder, so repaint re-evaluates the lock icon on every call,
     * together with the parental control setting.
     */
    private boolean isLocked;
    public boolean isUpdate = false;

    boolean wide = false;

    private int id = 0;
    private String imageId = "";

    TextView channelNumber;
    TextView channelName;
    TextView programName;
    TextView start;
    TextView stop;
    ImageView icon;
    ImageView lockImg;
    ProgressBar progressBar;
    RelativeLayout bg;
    RelativeLayout bgFocused;
    CheckBox star;
    private final String TAG = "Channel";
    /**
     * Reused buffer for getFutureProgram, emptied at the start of each call.
     */
    private StringBuilder futurePrograms = null;
    /**
     * Row view inflated by the first getView call and reused afterwards; the widget fields below
     * are null until then.
     */
    private View view = null;

    public View getView(){
        return view;
    }

    public Channel(ChannelManager channelManager) {

        this.channelManager = channelManager;

        streams = new ArrayList<>();
        programs = new ArrayList<>();
        groupsID = new ArrayList<>();

        name = new SignalClass<>();
        name.set("");

        url = new SignalClass<>();

        current = new SignalClass<>();
        current.set(false);

        focused = new SignalClass<>();
        focused.set(false);

        currentProgramName = new SignalClass<>();
        currentProgramName.set("");

        progress = new SignalClass<>();
        progress.set(0);

        preffered = new SignalClass<>();
        preffered.set(false);

        number = new SignalClass<>();
    }

    /**
     * Drops the manager and the view and empties the streams and programs, while groups and
     * signals stay. click, clickStar and refreshDefaultStream call the manager, so they need
     * setManager after this.
     */
    public void destroy(){
        channelManager = null;
        view = null;

        streams.clear();
        programs.clear();
    }

    /**
     * Fires click when the finger lifts and returns true for every event, so the row consumes all
     * touches.
     */
    private class ChannelTouch implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                click();
            }

            return true;
        }
    }

    /**
     * Unlike the row, the star acts on finger down; it too consumes every event.
     */
    private class StarTouch implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               clickStar();
            }

            return true;
        }
    }

    /**
     * The inflater, parent and resource matter only on the first call; later calls return the
     * cached view whatever is passed, after a repaint.
     */
    public View getView(LayoutInflater mInflater, ViewGroup parent, int resource) {

        // Settings are read from the inflater's context once, and repaint needs them for the lock
        // icon.
        if (settings == null) {
            settings = new OkeanSettings(mInflater.getContext());
        }

        if (view == null){
            view = mInflater.inflate(resource, parent, false);

            ChannelTouch channelTouch = new ChannelTouch();

            channelName = view.findViewById(R.id.channelName);
            icon = view.findViewById(R.id.image);
            bg = view.findViewById(R.id.channelLayout);
            bgFocused = view.findViewById(R.id.channelFocusedLayout);
            programName = view.findViewById(R.id.programName);
            progressBar = view.findViewById(R.id.progress);
            star = view.findViewById(R.id.star);
            star.setOnTouchListener(new StarTouch());
            start = view.findViewById(R.id.startTime);
            stop = view.findViewById(R.id.stopTime);
            lockImg = view.findViewById(R.id.lockImg);
            channelNumber = view.findViewById(R.id.channelNumber);
            TextView channelClick = view.findViewById(R.id.channelClick);
            channelClick.setOnTouchListener(channelTouch);
        }

        // A freshly inflated row gets every value already set, since their change flags are still
        // raised.
        repaint();

        return view;
    }

    /**
     * Call only after getView has inflated the row, because the widget fields are null before
     * that. Each branch reads with get(true), so a value is pushed to its widget at most once per
     * set.
     */
    public void repaint(){
        if (number.isChange()) {
            channelNumber.setText(String.valueOf(number.get(true)));
        }

        if (isLocked && settings.isParentControlEnabled()) {
            lockImg.setVisibility(View.VISIBLE);
        } else {
            lockImg.setVisibility(View.GONE);
        }

        if (name.isChange()) {
            channelName.setText(name.get(true));
        }

        if (url.isChange()) {
            icon.setImageURI(Uri.parse(url.get(true)));
        }

        if (current.isChange()) {
            updateBg(current.get(true));
        }

        if (focused.isChange()) {
            updateBgFocused(focused.get(true));
        }

        // The name is HTML: a forbidden program carries an img tag that imageGetter resolves.
        // Start and stop times are refreshed only here, so they are updated only when the name
        // changes.
        if (currentProgramName.isChange()) {
            programName.setText(Html.fromHtml(currentProgramName.get(true), imageGetter, null));
            start.setText(getCurrentStartProgram());
            stop.setText(getCurrentStopProgram());
        }

        if (progress.isChange()) {
            progressBar.setProgress(progress.get(true));
            progressBar.refreshDrawableState();
        }

        if (preffered.isChange()) {
            star.setChecked(preffered.get(true));
        }
    }

    /**
     * The favourite group is matched by the preferred flag as well as by the stored ids;
     * belongsToGroup checks the ids alone.
     */
    public boolean isBelongsGroup(int idGroup) {
        if (idGroup == PlaylistItemManager.GROUP_FAVORITE && isPreffered()) {
            return true;
        }

        return groupsID.contains(idGroup);
    }

    public void setChannelNumber(int n) {
        number.set(n);
    }

    public int getChannelNumber() {
        return number.get(false);
    }

    public void setImageGetter(Html.ImageGetter imageGetter){
        this.imageGetter = imageGetter;
    }

    public void updateBg(boolean isCurrent) {
        if (isCurrent) {
            bg.setBackgroundResource(R.drawable.current_channel_background);
        } else {
            bg.setBackgroundResource(R.drawable.channel_background);
        }
    }

    public void updateBgFocused(boolean isFocused) {
        if (isFocused) {
            bgFocused.setBackgroundResource(R.drawable.selected_channel_background);
        } else {
            bgFocused.setBackgroundColor(0x2f2f2f);
        }
    }

    public boolean isFocused() {
        return focused.get(false);
    }

    /**
     * With a view present the background changes at once and the flag is cleared, so repaint skips
     * it; without a view the flag stays raised for the first repaint. setCurrent and setImageURL
     * follow the same pattern.
     */
    public void setFocused(boolean fFocused) {
        focused.set(fFocused);
        if (view != null) {
            updateBgFocused(focused.get(true));
            view.requestLayout();
        }
    }

    public void setWide(boolean wide) {
        this.wide = wide;
    }

    public boolean getWide() {
        return wide;
    }

    public void setImageURL(String fUrl) {
        url.set(fUrl);
        if (view != null) {
            icon.setImageURI(Uri.parse(url.get(true)));
        }
    }

    public String getImageUrl() {
        return url.get(false);
    }

    public void setManager(ChannelManager fChannelManager) {
        channelManager = fChannelManager;
    }

    public void setId(int fId){
        this.id = fId;
    }

    public int getId(){
        return this.id;
    }

    public void setImageId(String fImageId){
        this.imageId = fImageId;
    }

    public String getImageId(){
        return this.imageId;
    }


    public void setName(String fName) {
        this.name.set(fName);
    }

    public String getName(){
        return this.name.get(false);
    }

    /**
     * Clamps into 0 to 100, so 150 becomes 100 and -3 becomes 0.
     */
    public void setProgress(int progress) {

        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        this.progress.set(progress);
    }

    public int getProgress() {
        return progress.get(false);
    }

    public void setPreffered(boolean preffered) {
        this.preffered.set(preffered);
    }

    public boolean isPreffered() {
        return preffered.get(false);
    }

    public void setCurrent(boolean isCurrent) {
        current.set(isCurrent);
        if (view != null) {
            updateBg(current.get(true));
        }
    }

    public boolean isCurrent() {
        return current.get(false);
    }

    /**
     * A new default stream clears the flag on all earlier ones. The first stream added to an empty
     * list becomes default even if it was not marked.
     */
    public void addStream(Stream fStream) {
        if (fStream.isDefault()) {
            for (int i = 0; i < streams.size(); i++) {
                streams.get(i).setDefault(false);
            }
        }

        streams.add(fStream);

        if (streams.size() == 1) {
            fStream.setDefault(true);
        }
    }

    /**
     * Appends the streams as given, without the default handling that addStream applies.
     */
    public void addStreams(ArrayList<Stream> fStreams) {
        streams.addAll(fStreams);
    }

    public Stream getStreamByIndex(int index) {
        if ((index >= 0) && (index < streams.size())) {
            return streams.get(index);
        } else {
            return null;
        }
    }



    public ArrayList<Stream> getStreams() {
        return streams;
    }

    /**
     * Only the first program added changes the current name, because the guide treats index 0 as
     * the program on air.
     */
    public void addProgram(Program fProgram) {
        programs.add(fProgram);
        if (programs.size() == 1) {
            currentProgramName.set(getCurrentProgramName());
        }
    }

    public ArrayList<Program> getPrograms() {
        return programs;
    }

    /**
     * Refreshes the current name after every batch, even when the first entry did not change,
     * which raises the change flag.
     */
    public void addPrograms(ArrayList<Program> fPrograms) {
        programs.addAll(fPrograms);

        currentProgramName.set(getCurrentProgramName());
    }

    public int countProgram() {
        return programs.size();
    }

    public void removeAllProg() {
        programs.clear();
        currentProgramName.set("");
    }

    public void removeAllStreams() {
        streams.clear();
    }

    public Stream getDefaultStream() {
        for (int i = 0; i < streams.size(); i++) {
            if (streams.get(i).isDefault()) {
                return streams.get(i);
            }
        }

        return null;
    }

    /**
     * Marks as default the stream whose bitrate is closest to the manager's saved one, or to 500
     * when that is 0. With saved 1000 and bitrates 300, 800 and 1500, the differences are 700, 200
     * and 500, so index 1 wins. On a tie the earlier stream is kept, because only a strictly
     * smaller difference replaces it.
     */
    public void refreshDefaultStream(){
        int savedBitrate = channelManager.getSavedBitrate();

        if (savedBitrate == 0) {
            savedBitrate = 500;
        }

        if (streams.size() == 0) return;

        int minDiff = Math.abs(streams.get(0).getBitrate() - savedBitrate);
        streams.get(0).setDefault(false);
        int streamIndex = 0;

        for (int i = 1; i < streams.size(); ++i) {
            streams.get(i).setDefault(false);

            if (Math.abs(streams.get(i).getBitrate() - savedBitrate) < minDiff) {
                minDiff = Math.abs(streams.get(i).getBitrate() - savedBitrate);
                streamIndex = i;
            }
        }
        streams.get(streamIndex).setDefault(true);
    }

    public int getDefaultStreamIndex() {
        for (int i = 0; i < streams.size(); i++) {
            if (streams.get(i).isDefault()) {
                return i;
            }
        }

        return -5;
    }

    /**
     * Streams are compared with equals, which Stream does not override, so only the same object
     * matches. If none matches, the first stream becomes default.
     */
    public void setDefaultStream(Stream defaultStream) {
        int streamsPos = streams.size();

        for (int i = 0; i < streamsPos; i++) {
            streams.get(i).setDefault(false);

            if (streams.get(i).equals(defaultStream)) {
                streams.get(i).setDefault(true);
            }
        }

        if ((getDefaultStream() == null) && (streamsPos > 0)) {
            streams.get(0).setDefault(true);
        }
    }

    /**
     * The old default is cleared first, so an index outside the list leaves no stream marked
     * default.
     */
    public void setDefaultStreamByIndex(int index) {
        if (getDefaultStream() != null) {
            getDefaultStream().setDefault(false);
        }

        if ((index >= 0) && (index < streams.size())) {
            streams.get(index).setDefault(true);
        }
    }

    /**
     * Returns 1 when the first program had ended and was removed, and 0 otherwise. adcDelta is
     * subtracted from the current time in seconds before it is compared with the program times.
     */
    public int updateProgress(long adcDelta) {
        if (programs.isEmpty()){
            setProgress(0);
            return 0;
        }

        // A first program with no start time gives zero progress.
        if (programs.get(0).getStartTime() <= 0) {
            setProgress(0);
            return 0;
        }

        // Fraction of the first program elapsed: with start 1000, stop 2000 and the clock minus
        // adcDelta at 1500, (1500 - 1000) / 1000 gives 0.5, so progress is 50.
        final float progress = (System.currentTimeMillis() / 1000 - adcDelta - programs.get(0).getStartTime()) / (float)(programs.get(0).getStopTime() - programs.get(0).getStartTime());

        if (progress < 0.0) {
            setProgress(0);
            return 0;
        }

        // Past the end, the program is dropped and the method runs again on the new first entry,
        // so several ended programs are cleared in one call.
        if (progress > 1) {

            if (programs.size() == 0) {
                setProgress(100);
            } else {
                removeFirstProg();

                // Only the current channel tells the manager that its program changed.
                if (isCurrent()) {
                    channelManager.checkCurrentProgram();
                }

                updateProgress(adcDelta);
                return 1;
            }

        } else {
            final int progressSet = (int) (progress * 100);

            setProgress(progressSet);
        }

        return 0;
    }

    private void removeFirstProg() {
        if (programs.size() == 0) {
            return;
        }

        programs.remove(0);

        currentProgramName.set(getCurrentProgramName());
    }

    /**
     * Yields the forbidden marker or nothing, then a space, then the name of the first program;
     * the result is empty when there are no programs.
     */
    public String getCurrentProgramName()
    {
        if (programs.size() != 0)
        {
            return String.format(Locale.US, "%s %s", programs.get(0).isForbidden() ? "<img src=\"upd_inactive\">" : "", programs.get(0).getName());
        }
        return "";
    }
    public String getCurrentStartProgram()
    {
        if (programs.size() != 0)
        {
            return programs.get(0).getStartTimeText();
        }
        return "";
    }
    public String getCurrentStopProgram()
    {
        if (programs.size() != 0)
        {
            return programs.get(0).getStopTimeText();
        }
        return "";
    }
    /**
     * Lists every program after the first, one per line, each formatted by getProgramIndex with
     * its start time; the result is empty when at most one program exists.
     */
    public String getFutureProgram()  {
        if (futurePrograms == null){
            futurePrograms = new StringBuilder();
        }

        futurePrograms.delete(0,futurePrograms.length());

        for (int i = 1; i < programs.size(); i++)
        {
            futurePrograms.append(String.format(Locale.US, "%s\n", getProgramIndex(i)));
        }

        return futurePrograms.toString();
    }

    public boolean isCurrentProgramForbidden(){
        if (programs.size() == 0) return false;

        return programs.get(0).isForbidden();
    }

    private String getProgramIndex(int index)
    {
        if (index < programs.size())
        {
            return String.format(Locale.US, "%s %s %s <br>", programs.get(index).getStartTimeText(), programs.get(index).isForbidden() ? "<img src=\"upd_inactive\">" : "", programs.get(index).getName());
        }
        return "";
    }

    public void clearGroupId() {
        groupsID.clear();
    }

    public void addGroupId(int groupId) {
        groupsID.add(groupId);
    }

    public void addGroupsId(ArrayList<Integer> list) {
        groupsID.addAll(list);
    }

    public boolean belongsToGroup(int groupId) {
        for (int i = 0; i < groupsID.size(); i++) {
            if (groupsID.get(i) == groupId) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void click() {
        channelManager.clickChannel(this);
    }

    public void clickStar() {
        channelManager.clickStar(this);
    }
}
