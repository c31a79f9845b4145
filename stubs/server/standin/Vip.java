package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: VIP time, prices and orders. There is no payment service here: an order
 * is made but never paid (its Alipay order string is not signed, so the SDK refuses it), store
 * purchases are never verified, and the VIP time only comes from paid orders.
 */
public final class Vip {
    private static final List<Map<String, Object>> PLANS = List.of(
            map("productId", "vip_90", "days", 90, "paymentAmount", 1800),
            map("productId", "vip_180", "days", 180, "paymentAmount", 3000),
            map("productId", "vip_360", "days", 360, "paymentAmount", 5000));
    private static final List<Map<String, Object>> FETCH_PACKAGES = List.of(
            map("productId", "fetch_10", "paymentAmount", 600, "count", 10),
            map("productId", "fetch_30", "paymentAmount", 1500, "count", 30),
            map("productId", "fetch_100", "paymentAmount", 4000, "count", 100));

    private final List<Map<String, Object>> orders = new ArrayList<>();

    Vip(StandInServer server) {
        server.api("remainDays", call -> {
            long end = call.user().vipExpires;
            return map("expiredAt", end > 0 ? end : -1,
                    "expiredAtStr", end > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)) : "");
        });
        server.api("orders", call -> List.of());
        server.api("getRechargePrice", call -> PLANS);
        server.api("getFetchSvcPrice", call -> FETCH_PACKAGES);
        server.api("getHwRechargePrice", call -> List.of(map("amount", 100, "paymentAmount", 600, "productId", "tickets_100")));
        server.api("vipRights", call -> List.of("全部阅读背景", "专属头像框", "批量上传", "在线语音朗读"));
        for (String name : List.of("recharge", "charge", "createFetchSvcOrder", "getHwRecharge"))
            server.api(name, call -> order(call.member(), call.string("productId")));
        for (String name : List.of("getGooglePaySuccess", "getHwPaySuccess"))
            server.api(name, call -> {
                throw new Fail(400, "支付未能验证");
            });
    }

    private synchronized Map<String, Object> order(Accounts.User user, String productId) {
        if (productId == null) throw new Fail(400, "缺少参数 productId");
        String id = "order-" + (orders.size() + 1);
        orders.add(map("id", id, "userId", user.id, "productId", productId, "paid", false));
        return map("orderId", id, "orderStr", "unsigned-stand-in-order=" + id);
    }
}
