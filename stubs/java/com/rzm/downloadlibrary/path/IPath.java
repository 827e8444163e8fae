package com.rzm.downloadlibrary.path;

/**
 * Stand-in for the downloader's path setting: the folder downloads are written to.
 */
public interface IPath {
    String downloadPath();
}
