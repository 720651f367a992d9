// Stand-in for the old AdMob mediation API, which cannot be had here: the members this project calls.
package com.google.ads.mediation;

/**
 * Stand-in: the details of a mediation request.
 */
public class MediationAdRequest {
}
