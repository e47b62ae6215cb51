/*
 * Holds one value with a change flag: set raises it, get(true) clears it, and get(false) only
 * reads.
 */
package tv.online.playlist;

public class SignalClass <T> {
    boolean change;
    private T t;
    public void set(T t){
        this.t = t;
        change = true;
    }
    public T get(boolean flag){
        if (flag){
            change = false;
        }

        return t;
    }

    public boolean isChange(){
        return change;
    }
}
