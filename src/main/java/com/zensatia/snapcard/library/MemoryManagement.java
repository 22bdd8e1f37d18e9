/*
 * Estimates spare heap as the app's memory class in megabytes minus 24, floored at 1: 64 gives 40,
 * 16 gives 1.
 */
package com.zensatia.snapcard.library;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManagement{
    public static float free(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int memory = manager.getMemoryClass();
        memory -= 24;
        if(memory < 1) memory = 1;
        return memory;
    }
}
