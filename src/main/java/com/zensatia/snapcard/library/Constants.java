/*
 * Shared request codes and intent extra keys; the two request codes tell camera results from
 * gallery results, and each key names one value passed between screens, so keys must stay
 * distinct.
 */
package com.zensatia.snapcard.library;

public class Constants {
   // Request codes
   public static final int REQUEST_CAMERA = 0;
   public static final int REQUEST_GALLERY = 1;

   // Keys for passing data to Intent
   public final static String KEY_BITMAP = "a1";
   public final static String KEY_URL = "a2";
   public final static String KEY_EFFECTS_LIST = "a3";
   public final static String KEY_SOURCE_ID = "a5";
   public final static String EXTRA_KEY_IMAGE_SOURCE = "e1";
   public final static String EXTRA_KEY_EFFECT = "e2";
}
