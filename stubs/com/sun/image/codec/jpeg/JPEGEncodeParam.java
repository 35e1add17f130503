package com.sun.image.codec.jpeg;

/**
 * Replacement of the removed JDK JPEG codec's parameters: the compression quality, 0 to 1.
 */
public class JPEGEncodeParam {
    float quality = 0.75f;

    /**
     * forceBaseline is ignored here, unlike the JDK codec, where true limited the quantization
     * tables to baseline values.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
