package standin;

import java.util.Map;

import static standin.StandInServer.map;

/**
 * Stand-in server area: the app's switches, the update check, the agreement through
 * getAgreement, and the web pages under /h5/ (help, privacy, agreement, payment notes).
 */
public final class Pages {
    /** The version the update check offers: the app's own, so no update is due. */
    static final String VERSION = "3.3.0";

    private static final String AGREEMENT = """
            <h2>用户协议</h2>
            <p>欢迎使用本应用。您上传的书籍仅保存在您的账号下，仅供您本人阅读。</p>
            <p>请勿上传您无权使用的内容。游客账号的数据在更换设备后可能无法找回，注册邮箱账号后可长期保存。</p>""";

    private static final String PRIVACY = """
            <h2>隐私政策</h2>
            <p>我们只保存为您提供服务所需的数据：设备标识、您上传的书籍、阅读进度、书签和消息。</p>
            <p>您可以在“设置 - 注销账号”中删除账号及其全部数据。</p>""";

    private static final String HELP = """
            <h2>帮助</h2>
            <p>点击书架上的“+”可以从手机中选择 TXT、EPUB 等文件上传，上传后即可阅读。</p>
            <p id="login"></p>
            <script>
            var vm = { sendUserToken: function (token) {
                document.getElementById('login').innerText = token ? '已登录' : '未登录';
            } };
            </script>""";

    private static final Map<String, String> PAGES = Map.of(
            "help", HELP,
            "androidPrivacy", PRIVACY,
            "userAgreement", AGREEMENT,
            "payService", "<h2>会员服务协议</h2><p>会员在有效期内可使用全部会员功能，到期后不自动续费。</p>",
            "charge_notice", "<h2>充值说明</h2><p>充值所得书券仅可在本应用内使用。</p>",
            "buy_notice", "<h2>购买说明</h2><p>已购买的章节可永久阅读。</p>");

    Pages(StandInServer server) {
        server.api("getAppConfig", call -> map("envLangSwitch", false, "appStoreRegSwitch", false,
                "limitFreeSwitch", false, "limitFreeSwitchUrl", false, "limitFreeFetchByUrlCount", 0));
        server.api("upgradeVersion", call -> map("code", VERSION, "description", "", "deviceType", "android",
                "id", "1", "upgradeType", 0, "url", call.base() + "/h5/help.html"));
        server.api("getAgreement", call -> map("content", call.number("type", 1) == 1 ? AGREEMENT : PRIVACY));
        server.page("/h5/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/h5/".length()).replace(".html", "");
            String body = PAGES.get(name);
            if (body == null) StandInServer.send(ex, 404, "text/plain", "no page " + name);
            else StandInServer.send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title></title></head><body>"
                    + body + "</body></html>");
        });
    }
}
