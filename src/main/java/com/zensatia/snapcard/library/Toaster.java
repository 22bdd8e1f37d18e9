/*
 * Shows a long toast from either a string resource id or a literal string; both overloads call
 * show immediately.
 */
package com.zensatia.snapcard.library;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
   public static void make(Context context, int resid){
       Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
   }

    public static void make(Context context, String string){
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }
}
