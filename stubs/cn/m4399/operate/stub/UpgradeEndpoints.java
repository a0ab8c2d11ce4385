/*
 * Stand-in for the upgrade server and its download server:
 *   /openapiv2/check-upgrade.html (device, versioncode, optional md5File): the version the server
 *     holds when it is newer than the request's versioncode (code 200 with "result"), else 10501;
 *     when md5File is the digest of the APK a patch was made from, the answer names the patch too;
 *   https://dl.example/upgrade/file?name=...: the APK or patch file named by that answer (binary).
 * The version is held in the server's state ("upgrade.release"); tests publish it.
 */
package cn.m4399.operate.stub;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

public class UpgradeEndpoints {
    static final String RELEASE = "upgrade.release";
    static final String FILES = "https://dl.example/upgrade/file?name=";

    /** A version the server offers. */
    public static class Release {
        public String packageName = "com.telrifen.m4399";
        public int versionCode;
        public String versionName;
        public String log = "修复已知问题";
        public long dateline = 1700000000L;
        public boolean forced;
        public String altUrl = "";
        public boolean gameBoxOnly, gameBoxShow;
        /** Fetches still to answer with 503 (a busy download server). */
        public int busyFetches;
        byte[] apk, patch;
        String baseMd5;

        /** Makes the patch from {@code base} to this version's APK, as the server's build does (xdelta3 -e). */
        public Release patchFrom(byte[] base) throws Exception {
            File dir = Files.createTempDirectory("upgrade-patch").toFile();
            File old = new File(dir, "old.apk"), now = new File(dir, "new.apk"), out = new File(dir, "apk.patch");
            Files.write(old.toPath(), base);
            Files.write(now.toPath(), apk);
            Process xdelta = new ProcessBuilder("xdelta3", "-e", "-f", "-s", old.getPath(), now.getPath(), out.getPath())
                    .inheritIO().start();
            if (xdelta.waitFor() != 0) throw new IllegalStateException("xdelta3 -e failed");
            patch = Files.readAllBytes(out.toPath());
            baseMd5 = md5(base);
            return this;
        }

        String apkName() {
            return packageName + "-" + versionCode + ".apk";
        }
    }

    /** Publishes a version with its APK; returns it for the test to set more. */
    public static Release publish(StubServer server, int versionCode, String versionName, byte[] apk) {
        Release release = new Release();
        release.versionCode = versionCode;
        release.versionName = versionName;
        release.apk = apk;
        server.state.put(RELEASE, release);
        return release;
    }

    static void register(StubServer server) {
        server.register("/openapiv2/check-upgrade.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Release release = (Release) s.state.get(RELEASE);
                long from = Long.parseLong(call.param("versioncode"));
                if (release == null || release.versionCode <= from) {
                    return StubServer.reply(10501, "已是最新版本");
                }
                JSONObject result = new JSONObject().put("id", String.valueOf(release.versionCode))
                        .put("version", release.versionName).put("versioncode", release.versionCode)
                        .put("dateline", release.dateline).put("is_compel", release.forced ? "1" : "0")
                        .put("applog", release.log).put("packag", release.packageName)
                        .put("md5_file", md5(release.apk)).put("size", megabytes(release.apk)).put("size_byte", release.apk.length)
                        .put("downurl", FILES + release.apkName())
                        .put("config", new JSONObject().put("alt_url", release.altUrl)
                                .put("game_box_only", release.gameBoxOnly ? 1 : 0).put("game_box_show", release.gameBoxShow ? 1 : 0));
                if (release.patch != null && call.param("md5File").equals(release.baseMd5)) {
                    result.put("patch", FILES + release.apkName() + ".patch").put("patchSize", megabytes(release.patch))
                            .put("patchSizeByte", release.patch.length).put("patchMd5", md5(release.patch));
                }
                return StubServer.reply(200, "发现新版本").put("result", result);
            }
        });

        server.register("/upgrade/file", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Release release = (Release) s.state.get(RELEASE);
                String name = call.param("name");
                if (release != null && release.busyFetches > 0) {
                    release.busyFetches--;
                    throw new ServerError(new NetworkResponse(503, new byte[0],
                            Collections.<String, String>emptyMap(), false, 1));
                }
                if (release == null) return null;
                if (name.equals(release.apkName())) return release.apk;
                return release.patch != null && name.equals(release.apkName() + ".patch") ? release.patch : null;
            }
        });
    }

    static String megabytes(byte[] data) {
        return String.format(Locale.US, "%.1fM", data.length / 1048576f);
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
