/*
 * Runnable that, when run, cancels a still-running Future with interruption, passes a tag and
 * message to zzb.zzj, then runs the optional onTimeout callback; a finished or cancelled future is
 * left alone.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class CancelTimeoutTask implements Runnable
{
	public final Future future;
	
	public final Runnable onTimeout;
	
	public CancelTimeoutTask(Future future, Runnable onTimeout)
	{
		this.future = future;
		this.onTimeout = onTimeout;
	}
	
	@Override
	public final void run()
	{
		Future future = this.future;
		Runnable onTimeout = this.onTimeout;
		if(!future.isDone() && !future.isCancelled())
		{
			future.cancel(true);
			zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
			if(onTimeout != null)
			{
				onTimeout.run();
			}
		}
	}
}
