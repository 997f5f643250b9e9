/*
 * Static helpers that fill zz-named builders and call zzc to produce the result objects.
 * buildClientEvent puts the BillingResult's response code, its debug message and the resultCode
 * argument into a zzfh builder, then attaches that to a zzfb builder along with eventCount.
 * buildCountEvent sets only eventCount on a zzff builder.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfh;
import com.google.android.gms.internal.play_billing.zzfj;

public final class LoggingProtoFactory
{
	/**
	 * billingResult must be non-null, because its getters are called directly.
	 */
	public static zzfb buildClientEvent(int resultCode, int eventCount, BillingResult billingResult)
	{
		zzfa clientEventBuilder = zzfb.zzv();
		zzfh zzfhBuilder = zzfj.zzv();
		zzfhBuilder.zzj(billingResult.getResponseCode());
		zzfhBuilder.zzi(billingResult.getDebugMessage());
		zzfhBuilder.zzk(resultCode);
		clientEventBuilder.zzi(zzfhBuilder);
		clientEventBuilder.zzj(eventCount);
		return (zzfb) clientEventBuilder.zzc();
	}
	
	public static zzff buildCountEvent(int eventCount)
	{
		zzfe countEventBuilder = zzff.zzv();
		countEventBuilder.zzi(eventCount);
		return (zzff) countEventBuilder.zzc();
	}
}
