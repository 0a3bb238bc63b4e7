/*
 * Forwards each broadcast to the subclass hook onReceiveIntent and swallows any Throwable it
 * throws; onReceive is final, so subclasses can only supply the hook.
 */
package jalmerex.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseStateReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            onReceiveIntent(context, intent);
            return;
        }
        catch (Throwable e) {}
    }
    
    public abstract void onReceiveIntent(Context context, Intent intent);
}
