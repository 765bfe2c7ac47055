/*
 * Runs requests through ApiRequest.post against two servers. One is the shared backend `server`.
 * The other is a bare HttpServer that records the last request's body and headers into seen and
 * can answer 500 or stall. Tests switch the API base through the hiyou.api.base system property
 * and restore it to the backend in finally, so later tests are unaffected. post blocks by idling
 * the main looper until the Reply sees onFinshed.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ApiRequest;

import backend.Server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.Globe;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.UploadImageResultVos;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The request layer: MReqeust -> ApiRequest.post -> NetRequest (OkHttp) -> MCallback. */
public class NetRequestTest extends AppTest {
    /** A bare server for what the backend never does: records requests, answers 500, stalls. */
    static HttpServer bare;
    /**
     * Holds only the latest request, because each request overwrites the earlier keys. Header
     * names are stored in lower case and only their first value is kept.
     */
    static final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Holds /slow requests for up to 10 s. stopServers counts it down so a stalled handler thread
     * ends.
     */
    static final CountDownLatch release = new CountDownLatch(1);

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which bareBase reads back.
        bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
            if (path.equals("/slow")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Every path gets the same code-0 body; only /fail changes the status, to 500. That
            // way the failure test sees an error driven by the HTTP status alone.
            byte[] out = "{\"code\":0,\"message\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        // A cached pool keeps a stalled /slow request from blocking other exchanges.
        bare.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        bare.start();
    }

    @AfterClass
    public static void stopServers() {
        release.countDown();
        bare.stop(0);
    }

    /** Records what reaches the callback and on which looper. */
    public static class Reply extends MCallback {
        public String body;
        public Integer code;
        public String message;
        public boolean finished;
        /**
         * Records whether success ran on the main looper, which the first test requires.
         */
        boolean onMain;

        @Override
        public void success(String response) {
            body = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public void onFinshed() {
            finished = true;
        }
    }

    public static void await(Reply reply) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep, about 10 s in all. Each pass idles the main
        // looper so callbacks posted there can run.
        for (int i = 0; i < 1000 && !reply.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the callback finished", reply.finished);
    }

    public static Reply post(String url, MReqeust request) throws InterruptedException {
        Reply reply = new Reply();
        ApiRequest.post(url, request, reply);
        await(reply);
        return reply;
    }

    /** Makes a user on the backend the app's current user. */
    public static User signIn(Server backend, String nickname, int sex) {
        // Wraps the backend's user JSON in a code-0 envelope as Parsers expects a reply. It then
        // sets that user as current so requests carry its headers.
        String id = server.createUser(nickname, sex);
        User user = Parsers.getUser("{\"code\":0,\"data\":" + server.userJson(id) + "}");
        UserManager.getInstance().setUser(user);
        return user;
    }

    static String bareBase() {
        return "http://127.0.0.1:" + bare.getAddress().getPort();
    }

    @Test
    public void headersAndJsonBodyArriveAndSuccessGetsTheBodyOnTheMainLooper() throws Exception {
        User user = signIn(server, "Ann", 1);
        MReqeust request = new MReqeust();
        request.addParam("to_user", "42");
        request.addParam("page", 2);
        // Points only this one call at the bare server, so its body and headers can be inspected.
        System.setProperty("hiyou.api.base", bareBase());
        Reply reply;
        try {
            reply = post(Globe.POST_HOME_GREET, request);
        } finally {
            System.setProperty("hiyou.api.base", server.baseUrl());
        }
        assertEquals("{\"code\":0,\"message\":\"ok\",\"data\":{}}", reply.body);
        assertTrue(reply.onMain);
        // Parameters keep insertion order and type: the string "42" stays quoted and 2 stays a
        // number.
        assertEquals("{\"to_user\":\"42\",\"page\":2}", seen.get("body"));
        assertTrue(seen.get("content-type").startsWith("application/json"));
        assertEquals(user.getUser_id(), seen.get("user-id"));
        assertEquals(HiyouApplication.the().getChannel(), seen.get("channel-code"));
        assertEquals("1", seen.get("sex"));
        assertEquals("1", seen.get("is-zhubo"));
        assertEquals("android", seen.get("platform"));
        assertEquals("1.0", seen.get("version"));
    }

    @Test
    public void theBackendAnswersTheAppsOwnRequestAndCodeNotZeroIsAnError() throws Exception {
        User user = signIn(server, "Ann", 1);
        // Credited after sign-in, so the diamond count can rise by 70 only if requestMineUserInfo
        // replaced the stored user with the backend's copy.
        server.creditDiamonds(user.getUser_id(), 70);
        Reply reply = new Reply();
        UserManager.getInstance().requestMineUserInfo(reply);
        await(reply);
        assertNull(reply.code);
        assertEquals(user.getDiamond() + 70, UserManager.getInstance().getUser().getDiamond());

        // The backend does not know this id and answers code 1. A non-zero code goes to onError
        // with the server's message, and success never runs.
        user.user_id = "999";
        Reply refused = new Reply();
        UserManager.getInstance().requestMineUserInfo(user, refused);
        await(refused);
        assertNull(refused.body);
        assertEquals(Integer.valueOf(1), refused.code);
        assertEquals("No such user: 999", refused.message);
    }

    @Test
    public void non2xxStatusesNoServerTimeoutsAndBadUrlsGoToOnError() throws Exception {
        // Binding and then closing a socket leaves a port where connections are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The client is shared, so its read timeout is saved here and restored in finally.
        int readTimeout = NetRequest.getClient().getReadTimeout();
        try {
            System.setProperty("hiyou.api.base", bareBase());
            Reply failed = post(Globe.URL_API + "/fail", new MReqeust());
            assertEquals(Integer.valueOf(500), failed.code);
            assertNull(failed.body);
            // A 500 ms read timeout against the up to 10 s stall of /slow yields 10002 with "out
            // time".
            NetRequest.getClient().setReadTimeout(500, TimeUnit.MILLISECONDS);
            Reply slow = post(Globe.URL_API + "/slow", new MReqeust());
            assertEquals(Integer.valueOf(10002), slow.code);
            assertEquals("out time", slow.message);
            System.setProperty("hiyou.api.base", "http://127.0.0.1:" + closed);
            Reply noServer = post(Globe.GET_USER_INFO, new MReqeust());
            assertEquals(Integer.valueOf(10000), noServer.code);
            // Both a refused connection and a URL without a scheme end in code 10000.
            assertEquals(Integer.valueOf(10000), post("no scheme", new MReqeust()).code);
        } finally {
            NetRequest.getClient().setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            System.setProperty("hiyou.api.base", server.baseUrl());
        }
    }

    @Test
    public void multipartUploadIsStoredAndServedBackByItsUrl() throws Exception {
        signIn(server, "Ann", 1);
        // The upload must store these bytes unchanged; the same array is compared byte for byte
        // after download.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, 45, 45};
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);
        MReqeust request = new MReqeust();
        request.addParam("file", file);
        Reply reply = post(Globe.POST_TOOL_UPLOADPHOTOS, request);
        UploadImageResultVos result = Parsers.getUploadImageResultVos(reply.body);
        assertTrue(result.getOrigin().endsWith(".jpg"));
        // The stored file is served at base_url joined with origin.
        try (InputStream in = new URL(result.getBase_url() + result.getOrigin()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // A file without an extension must still get a non-empty stored name.
        File noExtension = File.createTempFile("photo", "");
        Files.write(noExtension.toPath(), bytes);
        MReqeust plain = new MReqeust();
        plain.addParam("file", noExtension);
        assertTrue(Parsers.getUploadImageResultVos(post(Globe.POST_TOOL_UPLOADPHOTOS, plain).body).getOrigin().length() > 0);
    }

    @Test
    public void parsersTurnNullAndEmptyTextIntoEmptyStringsAndNullNumbers() {
        // The text "null" and "" both become "" for string fields, while a JSON null region stays
        // null.
        User user = Parsers.getUser("{\"code\":0,\"data\":{\"user_id\":\"7\",\"nickname\":\"null\",\"avatar\":\"\",\"region\":null}}");
        assertEquals("7", user.getUser_id());
        assertEquals("", user.getNickname());
        assertEquals("", user.getAvatar());
        assertNull(user.getRegion());
        // For BigDecimal, "" and "null" become null, and "12.50" keeps its scale of two.
        JsonObject numbers = JsonParser.parseString("{\"a\":\"\",\"b\":\"null\",\"c\":\"12.50\"}").getAsJsonObject();
        assertNull(Parsers.gson.fromJson(numbers.get("a"), BigDecimal.class));
        assertNull(Parsers.gson.fromJson(numbers.get("b"), BigDecimal.class));
        assertEquals(new BigDecimal("12.50"), Parsers.gson.fromJson(numbers.get("c"), BigDecimal.class));
    }
}
