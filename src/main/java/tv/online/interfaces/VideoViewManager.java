/*
 * Declares a single callback, tab, that takes no arguments and returns nothing.
 */
package tv.online.interfaces;

public interface VideoViewManager {
    void tab();

}
