/*
 * Tests of the label switches, with each case rewriting the files that a label server in a temp
 * directory returns. The files are a location script (cityjson), a province list
 * (label/config.json) and a switch file (LABELS). serveSamples restores all three before each
 * test. Each test resets LabelUtil through Host.restartLabels, so the app's own initialisation
 * sends the requests. The test then advances time until a label changes. The cases cover provinces
 * on and off the blocked list, failing or empty replies that are retried, the label2 fallback
 * path, and a refetch of changed switches.
 */
package com.example.carson_ho.webview_demo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.elvilia.labutil.LabelUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import labelserver.LabelServer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 标签开关：每个用例由本机标签服务器提供自己的数据，请求都经由 app 自己的初始化发出
 */
@RunWith(RobolectricTestRunner.class)
public class LabelUtilTest {

    /**
     * Relative to the server root, so it is requested as /label/... on the same host.
     */
    private static final String LABELS = "label/qsjjs_qsjjs_121_bd_apk_20190815.json";
    /**
     * Worked case: blocked holds ids 11, 19 and 26, which config.json names 北京, 广东 and 西藏. Outside
     * those provinces the common list applies (gg14k on, gg5k off); inside them, special applies
     * (gg5k on, gg14k unlisted and so off).
     */
    private static final String CONFIG = "{\"code\": 1000, \"data\": {\"blocked\": \"11,19,26\","
            + " \"special\": [{\"switchname\": \"gg5k\", \"switchvalue\": 1}],"
            + " \"common\": [{\"switchname\": \"gg14k\", \"switchvalue\": 1}, {\"switchname\": \"gg5k\", \"switchvalue\": 0}]}}";

    private static File root;
    private static HttpServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startLabelServer() throws Exception {
        // One directory for the whole class. Files written by one test stay until serveSamples
        // rewrites them.
        root = Files.createTempDirectory("label-server").toFile();
        server = LabelServer.start(root);
    }

    @AfterClass
    public static void stopLabelServer() {
        server.stop(0);
    }

    /**
     * 让服务器在 path 上返回 body（整个换掉，不会读到写了一半的文件）；body 为 null 时返回 404
     */
    private static void serve(String path, String body) throws Exception {
        // The path may contain folders, and mkdirs creates any that are missing.
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        if (body == null) {
            // Without the file, LabelServer answers 404.
            file.delete();
        } else {
            // The body is written to a temporary file under the same root and then moved into
            // place atomically. Because both are in the same directory tree, ATOMIC_MOVE is
            // possible and a request never sees a half-written file.
            File part = new File(root, "part");
            Files.write(part.toPath(), body.getBytes(StandardCharsets.UTF_8));
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
    }

    private static String location(String cname) {
        // Builds a script assignment of the cityjson form, with cname as the only field the tests
        // vary.
        return "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"0\", \"cname\": \"" + cname + "\"};";
    }

    @Before
    public void serveSamples() throws Exception {
        serve("cityjson", location("上海市"));
        serve("label/config.json", "{\"code\": 1000, \"data\": [{\"id\": 9, \"name\": \"上海\"}, {\"id\": 11, \"name\": \"北京\"},"
                + " {\"id\": 19, \"name\": \"广东\"}, {\"id\": 26, \"name\": \"西藏\"}]}");
        serve(LABELS, CONFIG);
    }

    private boolean label(String name) {
        return LabelUtil.getInstance().labelValue(app, name);
    }

    @Test
    public void commonSwitchesAnswerOutsideBlockedProvincesWhileOnline() throws Exception {
        Host.restartLabels();
        // Before any reply has arrived, every label reads false. Offline, gg14k reads false even
        // after it has loaded.
        assertFalse("nothing before the config is in", label("gg14k"));
        Host.awaitLabel("gg14k");
        assertFalse(label("gg5k"));
        assertFalse(label("gg99k"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse("offline", label("gg14k"));
    }

    @Test
    public void blockedProvinceAnswersFromSpecialWhateverFormTheLocationHas() throws Exception {
        // Three forms of a blocked location: province plus city, municipality, and autonomous
        // region. Each form must switch special's gg5k on and leave gg14k off.
        for (String cname : new String[]{"广东省广州市", "北京市", "西藏自治区"}) {
            serve("cityjson", location(cname));
            Host.restartLabels();
            Host.awaitLabel("gg5k");
            assertFalse(cname, label("gg14k"));
        }
    }

    @Test
    public void missingRefusedOrEmptyRepliesAnswerFalseAndAreAskedForAgain() throws Exception {
        // Failing replies: a 404 for the switch file, code 1001 instead of 1000, an empty switch
        // file, an empty province list, and an empty location.
        String[][] replies = {{LABELS, null}, {LABELS, CONFIG.replace("1000", "1001")}, {LABELS, ""},
                {"label/config.json", ""}, {"cityjson", ""}};
        for (String[] reply : replies) {
            serve(reply[0], reply[1]);
            Host.restartLabels();
            // Gives 2 s of looper time in ten steps for the failing request to complete before the
            // label is checked.
            for (int i = 0; i < 10; i++) {
                Host.pass(200);
            }
            assertFalse(reply[0], label("gg14k"));
            // Restoring good files and then waiting for gg14k shows that the app asks again after
            // the failure.
            serveSamples();
            Host.awaitLabel("gg14k");
        }
    }

    @Test
    public void fallbackServerAnswersAfterTenFailures() throws Exception {
        // label/config.json now returns 404. The switches can only arrive through the label2/
        // copies.
        serve("label/config.json", null);
        serve("label2/config.json", "{\"code\": 1000, \"data\": [{\"id\": 9, \"name\": \"上海\"}]}");
        // Becomes label2/ followed by the same file name.
        serve("label2/" + LABELS.substring("label/".length()), CONFIG);
        Host.restartLabels();
        Host.awaitLabel("gg14k");
    }

    @Test
    public void reGetLabelConfigPicksUpAChangedConfig() throws Exception {
        Host.restartLabels();
        Host.awaitLabel("gg14k");
        // Turns only gg14k's value to 0. gg14k must then go off within 20 steps of 100 ms after
        // reGetLabelConfig.
        serve(LABELS, CONFIG.replace("\"gg14k\", \"switchvalue\": 1", "\"gg14k\", \"switchvalue\": 0"));
        LabelUtil.getInstance().reGetLabelConfig();
        for (int i = 0; i < 20 && label("gg14k"); i++) {
            Host.pass(100);
        }
        assertFalse(label("gg14k"));
    }
}
