package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private static final byte[] CARDS = "spades,hearts,clubs,diamonds".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private volatile byte[] uploaded = new byte[0];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cards.txt", exchange -> {
            exchange.sendResponseHeaders(200, CARDS.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CARDS);
            }
        });
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            uploaded = body.toByteArray();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/refuse", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Game.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadSavesTheFileAndReportsIt() throws Exception {
        String path = new File(folder.getRoot(), "cards.txt").getPath();
        JsBridgeBase.downloadFile(base + "/cards.txt", folder.getRoot().getPath(), "cards.txt", "onDownload", "7");
        assertEquals("onDownload(\"{'downFile':'" + path + "','extraStr':7}\")", Game.awaitScript("onDownload"));
        assertArrayEquals(CARDS, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void missingDownloadReportsThePathAlone() throws Exception {
        String path = new File(folder.getRoot(), "gone.txt").getPath();
        JsBridgeBase.downloadFile(base + "/gone.txt", folder.getRoot().getPath(), "gone.txt", "onDownload", "7");
        assertEquals("onDownload(\"" + path + "\")", Game.awaitScript("onDownload"));
    }

    @Test
    public void uploadSendsTheFile() throws Exception {
        File file = folder.newFile("voice.mp3");
        Files.write(file.toPath(), CARDS);
        JsBridgeBase.uploadFile(base + "/upload", file.getPath(), "onUpload");
        assertEquals("onUpload(\"" + file.getPath() + "\")", Game.awaitScript("onUpload"));
        assertTrue(new String(uploaded, StandardCharsets.UTF_8).contains(new String(CARDS, StandardCharsets.UTF_8)));
    }

    @Test
    public void refusedUploadCallsNothingBack() throws Exception {
        File file = folder.newFile("voice.mp3");
        JsBridgeBase.uploadFile(base + "/refuse", file.getPath(), "onUpload");
        Thread.sleep(1000);
        assertTrue(Game.scripts().isEmpty());
    }
}
