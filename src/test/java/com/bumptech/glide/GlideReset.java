/*
 * Gives tests one call that tears down Glide's shared instance between runs.
 */
package com.bumptech.glide;

public final class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
