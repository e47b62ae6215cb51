/*
 * Declares an empty public class with no fields or methods.
 */
package tv.online;

public class DataBindingInfo {
}
