/*
 * Declares two callbacks, tab and doubleTab, that take no arguments and return nothing.
 */
package tv.online.interfaces;

public interface TabListener {
    void tab();
    void doubleTab();
}
