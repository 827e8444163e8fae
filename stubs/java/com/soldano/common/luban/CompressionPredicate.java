package com.soldano.common.luban;

/**
 * Stand-in for the image-compression library's filter: true compresses the image at that path.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
