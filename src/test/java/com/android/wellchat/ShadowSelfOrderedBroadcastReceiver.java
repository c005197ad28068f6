/*
 * Replaces the base shadow's delivery step for every BroadcastReceiver. It stores the abort flag
 * the base class reads and remembers the pending result present on entry. It then runs the
 * receiver's two-argument onReceive and afterwards finishes only that remembered result.
 */
package com.android.wellchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 4.18 hands an ordered broadcast its pending result when the broadcast is sent, not
 * when it is delivered. A receiver that sends an ordered broadcast to itself from its onReceive
 * (MsgServiceBCReceiver does on every chat message) then has its new pending result finished at
 * the end of the running onReceive, and again at the delivery, which fails. Here each delivery
 * finishes the pending result it started with and leaves a newer one for its own delivery, as a
 * device does.
 */
@Implements(BroadcastReceiver.class)
public class ShadowSelfOrderedBroadcastReceiver extends ShadowBroadcastReceiver
{
	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort)
	{
		// What the base class keeps for abortBroadcast() in this delivery.
		ReflectionHelpers.setField(ShadowBroadcastReceiver.class, this, "abort", abort);
		// Read before onReceive runs, because a receiver that sends an ordered broadcast to itself
		// gets a newer pending result during the call. Finishing that newer one would end the next
		// delivery's broadcast instead of this one.
		BroadcastReceiver.PendingResult own = realReceiver.getPendingResult();
		onReceive(context, intent);
		// None left: the receiver went asynchronous and finishes it itself.
		if (own != null && realReceiver.getPendingResult() != null)
		{
			// Finishes the result this delivery began with, leaving any newer pending result on
			// the receiver for its own delivery.
			own.finish();
		}
	}
}
