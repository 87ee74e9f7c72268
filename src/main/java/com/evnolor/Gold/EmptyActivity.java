/*
 * An Activity subclass that adds nothing to the platform Activity defaults.
 */
package com.evnolor.Gold;

import android.app.Activity;

public class EmptyActivity extends Activity
{

    public EmptyActivity()
    {
    }
}
