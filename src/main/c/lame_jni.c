/* The native side of com.brinemex.utils.LameUtils: raw 16-bit PCM to MP3 over the LAME encoder. */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define SAMPLES 8192

static lame_global_flags *encoder = NULL;

JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_initEncoder(JNIEnv *env, jobject thiz,
        jint inSampleRate, jint numChannels, jint outSampleRate, jint quality, jint vbrMode) {
    if (encoder != NULL) {
        lame_close(encoder);
    }
    encoder = lame_init();
    lame_set_in_samplerate(encoder, inSampleRate);
    lame_set_num_channels(encoder, numChannels);
    lame_set_out_samplerate(encoder, outSampleRate);
    lame_set_quality(encoder, quality);
    /* LAME's modes run from vbr_off (0) to vbr_mtrh (4); any other value takes its default. */
    lame_set_VBR(encoder, vbrMode >= vbr_off && vbrMode <= vbr_mtrh ? (vbr_mode) vbrMode : vbr_default);
    lame_init_params(encoder);
}

JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_destroyEncoder(JNIEnv *env, jobject thiz) {
    if (encoder != NULL) {
        lame_close(encoder);
        encoder = NULL;
    }
}

/* The source holds big-endian samples, as Java's DataOutputStream.writeShort writes them. */
JNIEXPORT void JNICALL Java_com_brinemex_utils_LameUtils_encodeFile(JNIEnv *env, jobject thiz,
        jstring srcFilePath, jstring dstFilePath) {
    const char *src = (*env)->GetStringUTFChars(env, srcFilePath, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, dstFilePath, NULL);
    FILE *in = fopen(src, "rb");
    FILE *out = fopen(dst, "wb+");
    if (in != NULL && out != NULL && encoder != NULL) {
        int channels = lame_get_num_channels(encoder);
        unsigned char bytes[SAMPLES * 2];
        short pcm[SAMPLES];
        unsigned char mp3[SAMPLES * 5 / 4 + 7200];
        size_t read;
        int written;
        while ((read = fread(bytes, 2, SAMPLES, in)) > 0) {
            for (size_t i = 0; i < read; i++) {
                pcm[i] = (short) ((bytes[2 * i] << 8) | bytes[2 * i + 1]);
            }
            if (channels == 1) {
                written = lame_encode_buffer(encoder, pcm, pcm, (int) read, mp3, sizeof(mp3));
            } else {
                written = lame_encode_buffer_interleaved(encoder, pcm, (int) read / channels, mp3, sizeof(mp3));
            }
            if (written > 0) {
                fwrite(mp3, 1, written, out);
            }
        }
        written = lame_encode_flush(encoder, mp3, sizeof(mp3));
        if (written > 0) {
            fwrite(mp3, 1, written, out);
        }
        lame_mp3_tags_fid(encoder, out);
    }
    if (in != NULL) {
        fclose(in);
    }
    if (out != NULL) {
        fclose(out);
    }
    (*env)->ReleaseStringUTFChars(env, srcFilePath, src);
    (*env)->ReleaseStringUTFChars(env, dstFilePath, dst);
}
