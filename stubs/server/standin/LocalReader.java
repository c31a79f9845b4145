package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in server area of program B (the local reader): its agreement and privacy pages and its
 * startup ad. The ad's config is kept in memory; GET /data/ad/ad_config.json reads it and a POST
 * of a JSON body replaces it, as the operator would. The config's image is served under
 * /data/ad/images/ as a plain blue PNG.
 */
public final class LocalReader {
    private static final String AGREEMENT = """
            <h2>用户协议</h2>
            <p>本应用用于阅读您设备上的 EPUB 与 TXT 电子书，书籍只保存在您的设备中。</p>
            <p>请仅导入您有权阅读的内容。</p>""";

    private static final String PRIVACY = """
            <h2>隐私政策</h2>
            <p>书籍、阅读进度与书签只保存在本机。参加导入排行榜时，上传昵称与书籍数量。</p>
            <p>所用的第三方 SDK 见“第三方SDK使用说明”。</p>""";

    private volatile String adConfig;

    LocalReader(StandInServer server) {
        server.page("/userAgreement.html", ex -> html(ex, AGREEMENT));
        server.page("/privacyPolicy.html", ex -> html(ex, PRIVACY));
        server.page("/data/ad/ad_config.json", ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                adConfig = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                StandInServer.send(ex, 200, "application/json; charset=utf-8", adConfig);
            } else {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                String config = adConfig != null ? adConfig : Json.write(StandInServer.map("enabled", true,
                        "image_url", base + "/data/ad/images/ad_share.png", "updated_at", "1",
                        "action", StandInServer.map("type", "share", "url", "", "share_text", ""),
                        "show_every_launch", false));
                StandInServer.send(ex, 200, "application/json; charset=utf-8", config);
            }
        });
        server.page("/data/ad/images/", ex -> {
            BufferedImage image = new BufferedImage(360, 540, BufferedImage.TYPE_INT_RGB);
            var g = image.createGraphics();
            g.setColor(new Color(0x3D7BD9));
            g.fillRect(0, 0, 360, 540);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                png.writeTo(out);
            }
        });
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        StandInServer.send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title></title></head><body>" + body + "</body></html>");
    }
}
