/*
 * Bindable property ids; InnerBrLookup maps these same numbers back to names.
 */
package com.quamedex.spzhwwp.kbdwry;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

}
