/*
 * Subclass that adds nothing to HomeRealInterstitial, so all of its behaviour comes from that
 * parent.
 */
package ch.garmevio.ledflashlight.free;

import ch.garmevio.ledflashlight.core.ads.HomeRealInterstitial;

public class HomeFree extends HomeRealInterstitial
{
	public HomeFree()
	{
	}

}
