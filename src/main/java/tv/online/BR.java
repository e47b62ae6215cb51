/*
 * Binding variable ids, matching the id-to-name table in InnerBrLookup of DataBinderMapperImpl.
 */
package tv.online;

public class BR {
  public static final int vm = 1;
  public static final int _all = 0;
}
