/*
 * Runs three background tasks of the library against a loopback HTTP server and real temporary
 * files: a download, a multipart upload and a bitmap save. The server's /f context records the
 * Authorization header and body of each request into seen and answers "dati"; /e always answers
 * 500. Listener callbacks append to done, and each test polls the main looper until the expected
 * outcomes are in.
 */
package com.solterix.rds.library.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.task.UploadFileTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import it.rds.rdsmiami.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LibraryTasksTest {
    private HttpServer server;
    private String url;
    /**
     * seen holds, per request to /f, the Authorization header followed by the body; done holds
     * listener outcomes in the order they ran.
     */
    private final List<String> seen = new ArrayList<>(), done = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // loopback server: records Authorization and body, answers "dati"
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", ex -> {
            seen.add(ex.getRequestHeaders().getFirst("Authorization"));
            seen.add(new String(ex.getRequestBody().readAllBytes()));
            // The declared length 4 matches the four bytes of "dati" that follow.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("dati".getBytes());
            ex.close();
        });
        server.createContext("/e", ex -> {
            // Six bytes, matching "errore", with status 500.
            ex.sendResponseHeaders(500, 6);
            ex.getResponseBody().write("errore".getBytes());
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadFileTaskSavesTheBytesWithBasicAuth() throws Exception {
        File dest = File.createTempFile("down", ".bin");
        new DownloadFileTask(url, dest.getPath(), null, "a", "b", new DownloadFileTask.DownloadFileTaskListener() {
            public void onDownloadFileTaskComplete(String src, String d) { done.add(d); }
            public void onDownloadFileTaskFailure(String src, String d) { done.add("ko"); }
        }).execute();
        TestSupport.idleUntil(() -> !done.isEmpty());
        // Exactly the destination path, so the completion callback ran once and the failure one
        // never did.
        assertEquals(List.of(dest.getPath()), done);
        assertEquals("dati", new String(Files.readAllBytes(dest.toPath())));
        // The header the server recorded for the download with the user and password passed above.
        assertEquals("Basic YTpi", seen.get(0));
    }

    /** A file and a content stream (which reports no available bytes) in one body; an error status is kept. */
    @Test
    public void uploadFileTaskPostsMultipart() throws Exception {
        File src = File.createTempFile("foto", ".jpg");
        Files.write(src.toPath(), "BYTES".getBytes());
        Uri uri = Uri.parse("content://foto/2");
        // The stream reports zero available bytes, so its ALTRO content can only appear in the
        // body if the task reads it to the end.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new FilterInputStream(new ByteArrayInputStream("ALTRO".getBytes())) {
                    @Override public int available() { return 0; }
                });
        // An array lets the callbacks store each task's result from inside a lambda.
        RestResult[] out = new RestResult[2];
        UploadFileTask task = new UploadFileTask(new String[] {src.getPath(), uri.toString()}, url, null, r -> out[0] = r, "a", "b");
        task.setContentResolver(RuntimeEnvironment.getApplication().getContentResolver());
        task.execute(new Field("titolo", "ciao"));
        // A second upload, without credentials, to the context that answers 500.
        new UploadFileTask(new String[] {src.getPath()}, url.replace("/f", "/e"), null, r -> out[1] = r, null, null).execute();
        TestSupport.idleUntil(() -> out[1] != null);
        // seen.get(0) comes from the first upload, since /e records nothing.
        assertEquals("200 dati Basic YTpi", out[0].getCode() + " " + out[0].getResponse() + " " + seen.get(0));
        assertEquals("500 errore", out[1].getCode() + " " + out[1].getResponse());
        String body = seen.get(1);
        assertTrue(body, body.contains("name=\"titolo\"\r\n\r\nciao\r\n--")
                && body.contains("name=\"filename\"; filename=\"" + src.getName() + "\"")
                && body.contains("binary\r\n\r\nBYTES\r\n--")
                && body.contains("filename=\"/2\"") && body.endsWith("binary\r\n\r\nALTRO\r\n" + body.substring(0, body.indexOf("\r\n")) + "--"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveBitmapTaskWritesJpegOrFails() throws Exception {
        File dest = File.createTempFile("img", ".jpg");
        SaveBitmapListener listener = new SaveBitmapListener() {
            public void onSaveTaskComplete(String path) { done.add(path); }
            public void onSaveImageTaskFailure(String message, String path) { done.add("ko"); }
        };
        new SaveBitmapTask(dest.getPath(), listener).execute(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // This path puts a file inside a regular file, so it cannot be opened and the failure
        // callback fires.
        new SaveBitmapTask(dest + "/no.jpg", listener).execute(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        TestSupport.idleUntil(() -> done.size() == 2);
        assertEquals(List.of(dest.getPath(), "ko"), done);
        byte[] jpeg = Files.readAllBytes(dest.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }
}
