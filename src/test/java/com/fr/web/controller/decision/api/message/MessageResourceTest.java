package com.fr.web.controller.decision.api.message;

import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.startup.TestServer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.socketio.SocketClient;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageResourceTest {

    @Test
    void platformMessageIsPushedListedReadAndDeleted() throws Exception {
        String token = user("msgreader");
        SocketClient socket = SocketClient.connect("msgreader", token);
        socket.poll();
        send("msgreader", "first message");
        assertTrue(socket.poll().contains("first message"));

        JsonNode items = call(token, "GET", "/v10/message/list?page=1&count=10", null).path("items");
        assertEquals(1, items.size());
        assertEquals("first message", items.path(0).path("message").asText());
        String id = items.path(0).path("id").asText();
        assertEquals(1, call(token, "GET", "/v10/message/unread", null).path("total").asInt());

        call(token, "PUT", "/v10/message/readed", "[\"" + id + "\"]");
        assertEquals(0, call(token, "GET", "/v10/message/unread", null).path("total").asInt(-1));
        call(token, "DELETE", "/v10/message/delete/" + items.path(0).path("type").asInt(), "[\"" + id + "\"]");
        assertEquals(0, call(token, "GET", "/v10/message/list?page=1&count=10", null).path("total").asInt(-1));
    }

    @Test
    void unreadCountsOnlyTheUsersUnreadMessages() throws Exception {
        String token = user("msgunread");
        user("msgother");
        send("msgunread", "message one");
        send("msgunread", "message two");
        send("msgother", "message not mine");
        JsonNode unread = call(token, "GET", "/v10/message/unread", null);
        assertEquals(2, unread.path("total").asInt());

        call(token, "PUT", "/v10/message/readed", "[\"" + unread.path("items").path(0).path("id").asText() + "\"]");
        assertEquals(1, call(token, "GET", "/v10/message/unread", null).path("total").asInt());
        assertEquals(2, call(token, "GET", "/v10/message/list?page=1&count=10", null).path("total").asInt());
    }

    private static String user(String name) throws Exception {
        TestServer.addUser(name, name + "123");
        return TestServer.login(name, name + "123").path("data").path("accessToken").asText();
    }

    private static void send(String username, String text) throws Exception {
        MessageService.getInstance().sendMessageByUser(UserService.getInstance().getUserByUserName(username), text,
                "system", MessageUrlType.MODULE);
    }

    private static JsonNode call(String token, String method, String path, String body) throws Exception {
        return TestServer.json(TestServer.call(token, method, path, body)).path("data");
    }
}
