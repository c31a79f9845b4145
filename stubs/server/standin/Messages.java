package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;

/**
 * Stand-in server area: the system messages of each user (a welcome message to start with) and
 * the feedback the user sends.
 */
public final class Messages {
    private final Map<Long, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> feedback = new HashMap<>();
    private long nextId = 1;

    Messages(StandInServer server) {
        server.api("getMsgList", call -> {
            synchronized (this) {
                List<Map<String, Object>> list = of(call.user());
                long unread = list.stream().filter(m -> !(Boolean) m.get("readingStatus")).count();
                return map("msgLogList", page(list, call), "unreadingCount", unread);
            }
        });
        server.api("updateMsgLog", call -> {
            synchronized (this) {
                String id = call.string("msgLogId");
                for (Map<String, Object> m : of(call.user()))
                    if (call.flag("isAll") || m.get("msgLogId").equals(id)) {
                        m.put("readingStatus", true);
                        m.put("read", true);
                    }
            }
            return null;
        });
        server.api("feedbackAdd", call -> {
            String content = call.string("content");
            if (content == null || content.isBlank()) throw new StandInServer.Fail(400, "请输入内容");
            synchronized (this) {
                feedback.computeIfAbsent(call.user().id, k -> new ArrayList<>()).add(0,
                        message(call.string("title") == null ? "意见反馈" : call.string("title"), content));
            }
            return null;
        });
        server.api("feedbackList", call -> {
            synchronized (this) {
                List<Map<String, Object>> list = feedback.getOrDefault(call.user().id, List.of());
                return map("list", page(list, call), "total", list.size());
            }
        });
    }

    private List<Map<String, Object>> of(Accounts.User user) {
        return messages.computeIfAbsent(user.id, k -> new ArrayList<>(List.of(
                message("欢迎", "欢迎使用！点击书架上的“+”上传您的第一本书。"))));
    }

    private Map<String, Object> message(String title, String content) {
        return map("msgLogId", String.valueOf(nextId++), "title", title, "content", content,
                "createdAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()),
                "readingStatus", false, "read", false);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, StandInServer.Call call) {
        int offset = (int) Math.min(call.number("offset", 0), list.size());
        int limit = (int) call.number("limit", 20);
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }
}
