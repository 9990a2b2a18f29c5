/*
 * Callback for a chosen particle effect, given its path, position and category.
 */
package com.teldero.photovideomoviemaker2018.utils;

public interface ParticleEffectListener {
    void onEffectClick(String path, int position, String category);
}
