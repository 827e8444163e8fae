/*
 * Adds nothing to FileProvider; the subclass gives this provider its own class name.
 */
package com.peltetra.msdk.api.downloader;

import androidx.core.content.FileProvider;

public class RyDownloadFileProvider extends FileProvider {
}
