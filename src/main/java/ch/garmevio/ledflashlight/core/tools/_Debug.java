/*
 * Answers whether debug flags are set; hasDebugFlags always returns false.
 */
package ch.garmevio.ledflashlight.core.tools;

public class _Debug
{
	public static boolean hasDebugFlags()
	{
		return false;
	}
}
