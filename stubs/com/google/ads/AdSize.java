// Stand-in for the old AdMob mediation API, which cannot be had here: the members this project calls.
package com.google.ads;

/**
 * Stand-in: the banner size that a mediation request asks for.
 */
public class AdSize {
}
