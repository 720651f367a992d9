// Stand-in for the Facebook Audience Network SDK, which cannot be had here: the members this project calls.
package com.facebook.ads;

/**
 * Stand-in: an ad that a listener hears about.
 */
public interface Ad {
}
