package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: VIP time, prices and orders. There is no payment service here: an order
 * is made with an Alipay order string that is not signed, so the payment SDK refuses it and the
 * order stays unpaid; store purchases are never verified. The VIP time is the chain of paid
 * orders, each starting when it was made or when the one before ends. Nothing in this server
 * marks an order paid.
 */
public final class Vip {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final List<Map<String, Object>> PLANS = List.of(
            map("productId", "vip_90", "productName", "3个月会员", "days", 90, "paymentAmount", 1800),
            map("productId", "vip_180", "productName", "6个月会员", "days", 180, "paymentAmount", 3000),
            map("productId", "vip_360", "productName", "12个月会员", "days", 360, "paymentAmount", 5000));
    private static final List<Map<String, Object>> FETCH_PACKAGES = List.of(
            map("productId", "fetch_svc_01", "productName", "抓取10次", "paymentAmount", 100, "count", 10),
            map("productId", "fetch_svc_05", "productName", "抓取60次", "paymentAmount", 500, "count", 60),
            map("productId", "fetch_svc_10", "productName", "抓取120次", "paymentAmount", 1000, "count", 120));
    private static final List<Map<String, Object>> TICKETS = List.of(
            map("productId", "tickets_100", "productName", "100书券", "amount", 100, "paymentAmount", 600));

    /** Every order made: id, userId, productId, productName, days, paymentAmount, createTime, paid. */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    Vip(StandInServer server) {
        server.api("remainDays", call -> {
            long end = vipEnd(call.user());
            return map("expiredAt", end > 0 ? end : -1, "expiredAtStr", end > 0 ? time(end) : "");
        });
        server.api("orders", call -> {
            // No session yet (the app's start-up check runs before any login): nothing was bought.
            Accounts.User user = server.accounts.byToken(call.exchange.getRequestHeaders().getFirst("Authorization"));
            return user == null ? List.of() : paidOrders(user);
        });
        server.api("getRechargePrice", call -> PLANS);
        server.api("getFetchSvcPrice", call -> FETCH_PACKAGES);
        server.api("getHwRechargePrice", call -> TICKETS);
        server.api("vipRights", call -> List.of("全部阅读背景", "专属头像框", "批量上传", "在线语音朗读"));
        for (String name : List.of("recharge", "charge", "createFetchSvcOrder", "getHwRecharge"))
            server.api(name, call -> order(call.member(), call.string("productId")));
        for (String name : List.of("getGooglePaySuccess", "getHwPaySuccess"))
            server.api(name, call -> {
                throw new Fail(400, "支付未能验证");
            });
    }

    private synchronized Map<String, Object> order(Accounts.User user, String productId) {
        Map<String, Object> product = Stream.of(PLANS, FETCH_PACKAGES, TICKETS).flatMap(List::stream)
                .filter(p -> p.get("productId").equals(productId)).findFirst()
                .orElseThrow(() -> new Fail(400, "没有这个商品: " + productId));
        String id = String.valueOf(100001 + orders.size());
        int amount = (Integer) product.get("paymentAmount");
        orders.add(map("id", id, "userId", user.id, "productId", productId, "productName", product.get("productName"),
                "days", product.getOrDefault("days", 0), "paymentAmount", amount,
                "createTime", System.currentTimeMillis(), "paid", false));
        String content = Json.write(map("out_trade_no", id, "total_amount", String.format("%.2f", amount / 100.0),
                "subject", product.get("productName"), "product_code", "QUICK_MSECURITY_PAY"));
        String orderStr = "app_id=stand-in&biz_content=" + URLEncoder.encode(content, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(time(System.currentTimeMillis()), StandardCharsets.UTF_8) + "&version=1.0";
        return map("orderId", id, "orderStr", orderStr, "formStr", "");
    }

    /** What the user paid for their paid orders (top-ups), in the orders' paymentAmount. */
    synchronized int paidAmount(Accounts.User user) {
        return orders.stream().filter(o -> o.get("userId").equals(user.id) && Boolean.TRUE.equals(o.get("paid")))
                .mapToInt(o -> (Integer) o.get("paymentAmount")).sum();
    }

    /** The user's paid VIP orders, oldest first, with the time each one covers. */
    private synchronized List<Map<String, Object>> paidOrders(Accounts.User user) {
        List<Map<String, Object>> paid = new ArrayList<>();
        long end = 0;
        for (Map<String, Object> o : orders.stream()
                .filter(o -> o.get("userId").equals(user.id) && Boolean.TRUE.equals(o.get("paid")) && (Integer) o.get("days") > 0)
                .sorted(Comparator.comparingLong(o -> (Long) o.get("createTime"))).toList()) {
            long created = (Long) o.get("createTime");
            long start = Math.max(created, end);
            end = start + (Integer) o.get("days") * DAY;
            paid.add(map("id", o.get("id"), "productId", o.get("productId"), "productName", o.get("productName"),
                    "subVipDays", o.get("days"), "subVipMinutes", (Integer) o.get("days") * 24 * 60,
                    "startDate", time(start), "endDate", time(end), "paymentAmount", o.get("paymentAmount"),
                    "createTime", created, "createTimeStr", time(created)));
        }
        user.vipExpires = end;
        return paid;
    }

    private long vipEnd(Accounts.User user) {
        paidOrders(user);
        return user.vipExpires;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}
