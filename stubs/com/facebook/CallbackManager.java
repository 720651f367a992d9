// Stand-in for the Facebook SDK, which cannot be had here: the members this project calls.
package com.facebook;

/**
 * Stand-in: hands activity results back to the SDK; nothing here uses one.
 */
public interface CallbackManager {
}
