/*
 * One playable variant of a channel: its address, id, interlace flag, default flag and a bitrate
 * that Channel uses to choose the default stream.
 */
package tv.online.playlist;

public class Stream {
    int id;
    String url;
    boolean isDefault;
    boolean Interlaced;

    /* overwritten by setName with the digits of the name */
    int bitrate = 500;
    String name = "";

    public void setBitrate(int fBitrate) {
        this.bitrate = fBitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setInterlaced(boolean fInterlaced) {
        this.Interlaced = fInterlaced;
    }

    public void setUrl(String fUrl) {
        this.url = fUrl;
    }

    public void setDefault(boolean fIsDefault) {
        this.isDefault = fIsDefault;
    }

    public void setId(int fId) {
        this.id = fId;
    }

    /**
     * Digits are pulled out of the name and joined, so "HD 1500 kbps" gives 1500; a name without
     * digits, or with too many to fit an int, leaves 500.
     */
    public void setName(String fName) {
        this.name = fName;

        int bitrate = 500;
        try {
            bitrate = Integer.parseInt(fName.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {

        }

        setBitrate(bitrate);
    }

    public boolean getInterlaced() {
        return this.Interlaced;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
