/*
 * One guide entry: a name, numeric start and stop times that Channel.updateProgress compares with
 * the clock in seconds, their display texts, and a forbidden flag that adds a marker to the shown
 * name.
 */
package tv.online.playlist;

public class Program {
    String name = "";
    long startTime = 0;
    long stoptime = 0;

    String startTimeText = "";
    String stopTimeText = "";

    boolean forbidden;

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * Appends to the current name, so repeated calls build it up piece by piece, while setName
     * replaces it.
     */
    public void addName(String str) {
        this.name = this.name.concat(str);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stoptime) {
        this.stoptime = stoptime;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    public void setStopTimeText(String stopTimeText) {
        this.stopTimeText = stopTimeText;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stoptime;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public String getStopTimeText() {
        return stopTimeText;
    }

}
