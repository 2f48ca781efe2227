/*
 * Handles a broadcast with an empty onReceive, so receiving it has no effect.
 */
package brain.analyzer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
	}
}
