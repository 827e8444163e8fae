package com.soldano.common.glide;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Lets a request be downloaded as a raw File rather than decoded into a resource.
 */
interface DownloadOptions {
    /**
     * @param width int: output width in pixels
     * @param height int: output height in pixels
     */
    FutureTarget<File> downloadOnly(int width, int height);

    /**
     * @param target The target to download into
     */
    <Y extends Target<File>> Y downloadOnly(Y target);
}
