/*
 * Wraps a native MP3 encoder library, which the static block loads the first time the class is
 * used. Each convert call runs three native steps in a fixed order: it sets up the encoder from
 * the stored rates, channel count, quality and VBR mode, encodes one file, then tears the encoder
 * down.
 */
package com.brinemex.utils;

public class LameUtils {
    static {
        // If the native library can't be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }

    // 原始音频采样率
    private int inSampleRate;
    // 原始音频通道
    private int numChannels;
    private int outSampleRate;
    private int quality;
    private int vbrMode;

    public LameUtils(int inSampleRate, int numChannels, int outSampleRate) {
        this.inSampleRate = inSampleRate;
        this.numChannels = numChannels;
        this.outSampleRate = outSampleRate;
        // These fixed defaults apply to every conversion, because this class has no setter for
        // quality or vbrMode.
        this.quality = 3;
        this.vbrMode = 5;
    }


    public void convert(String srcFilePath, String dstFilePath) {
        initEncoder(inSampleRate, numChannels, outSampleRate, quality, vbrMode);
        encodeFile(srcFilePath, dstFilePath);
        destroyEncoder();
    }

    public native void initEncoder(int inSampleRate, int numChannels, int outSampleRate,
                                   int quality, int vbrMode);

    public native void destroyEncoder();

    public native void encodeFile(String srcFilePath, String dstFilePath);
}
