package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;

import com.brinemex.utils.LameUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.javascript.manager.RecordManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static short tone(int i) {
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
    }

    /** An MP3 file starts with an ID3 tag or a frame sync. */
    private static void assertMp3(File file) throws IOException {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(3, in.read(head));
        }
        assertTrue(new String(head, "ISO-8859-1").equals("ID3")
                || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
    }

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingEndsAsMp3() throws Exception {
        Game.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int size = Math.min(sizeInShorts, 320);
                for (int i = 0; i < size; i++) {
                    audioData[offsetInShorts + i] = tone(sample++);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        String path = folder.getRoot().getPath() + File.separator;
        JsBridgeBase.startRecord(path, "voice");
        Thread.sleep(250);
        JsBridgeBase.endRecord("onRecordEnd");
        assertEquals("onRecordEnd(\"" + path + "voice.mp3\")", Game.awaitScript("onRecordEnd"));
        assertMp3(new File(path + "voice.mp3"));
        // The whole recording is encoded, with the writer's last samples in it.
        File whole = new File(path + "whole.mp3");
        new LameUtils(16000, 1, 16000).convert(path + "temp.raw", whole.getPath());
        assertArrayEquals(Files.readAllBytes(whole.toPath()), Files.readAllBytes(new File(path + "voice.mp3").toPath()));
    }

    @Test
    public void aStartThatFailsLeavesTheRecorderFree() throws Exception {
        Game.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordManager manager = RecordManager.getInstance(JsBridgeBase.activity);
        Field bufferSize = RecordManager.class.getDeclaredField("bufferSize");
        bufferSize.setAccessible(true);
        int minimum = bufferSize.getInt(manager);
        // What getMinBufferSize answers on a device that can't record 16 kHz mono.
        bufferSize.setInt(manager, AudioRecord.ERROR_BAD_VALUE);
        String path = folder.getRoot().getPath() + File.separator;
        JsBridgeBase.startRecord(path, "voice");
        bufferSize.setInt(manager, minimum);
        JsBridgeBase.startRecord(path, "voice");
        JsBridgeBase.endRecord("onRecordEnd");
        assertEquals("onRecordEnd(\"" + path + "voice.mp3\")", Game.awaitScript("onRecordEnd"));
    }

    @Test
    public void withoutPermissionNothingIsRecorded() {
        ShadowActivity activity = shadowOf(Game.start());
        String path = folder.getRoot().getPath() + File.separator;
        JsBridgeBase.startRecord(path, "voice");
        JsBridgeBase.endRecord("onRecordEnd");
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertEquals(1025, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertFalse(new File(path + "temp.raw").exists());
    }

    @Test
    public void convertEncodesPcmToMp3() throws Exception {
        File pcm = folder.newFile("tone.raw");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(pcm))) {
            for (int i = 0; i < 16000; i++) {
                out.writeShort(tone(i));
            }
        }
        File mp3 = new File(folder.getRoot(), "tone.mp3");
        new LameUtils(16000, 1, 16000).convert(pcm.getPath(), mp3.getPath());
        assertTrue(mp3.length() > 1000);
        assertMp3(mp3);
    }
}
