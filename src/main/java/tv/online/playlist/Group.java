/*
 * A plain name and id pair for a channel group; the no-argument constructor leaves an empty name
 * and id -1 until the setters run.
 */
package tv.online.playlist;

public class Group {
    private String name = "";
    private int id = -1;

    public Group() {}

    public Group(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public void setNameGroup(String groupName) {
        this.name = groupName;
    }

    public void setIdGroup(int id) {
        this.id = id;
    }

    public String getNameGroup() {
        return name;
    }

    public int getId() {
        return id;
    }
}
