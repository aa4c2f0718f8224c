/*
 * Exercises the chat screen and the message module against the in-process ImServer. Before each
 * test the user signs in through the JS-facing setupToken call while MainActivity is running, and
 * afterwards the server is reset so stored messages don't carry over. Helpers build the intent for
 * a chat with peer u2, open it with the main looper drained, and render the last ChatItem as
 * side:text. In that form side 1 is sent, 0 is received and 3 is a notice. Peer messages are
 * TextMessages whose extra holds a tag such as chat, dice, follow or a gift line, and the tag
 * decides how each one is shown.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.PageTest;
import com.alibaba.weex.WXApplication;

import org.apache.weex.WXSDKInstance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.chat.RongChatManager;
import app.chat.ui.ChatItem;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Collects setupToken's outcome during signIn; setupTokenConnectsTheIm expects exactly one
     * "connected".
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void signIn() {
        WXApplication.instance.initWeexEngine();
        Robolectric.buildActivity(MainActivity.class).setup();
        WXApplication.instance.weexInstance.callModuleMethod("message", "setupToken", "me", "me",
                PageTest.recorder(calls, "connected"), PageTest.recorder(calls, "failed"));
    }

    @After
    public void closeServer() {
        // Clears the static ImServer so history and unread counts start empty in the next test.
        ImServer.reset();
    }

    static TextMessage text(String content, String tag) {
        TextMessage message = TextMessage.obtain(content);
        // The tag travels as the message extra, e.g. "chat", "follow" or the pipe-separated gift
        // line.
        message.setExtra(tag);
        return message;
    }

    static Intent chatIntent() {
        // A chat with peer u2 rendered from the chat.js page, with an empty remark.
        return new Intent(WXApplication.instance, ChatActivity.class)
                .putExtra("targetId", "u2").putExtra("url", "file://assets/resources/js/page/chat.js")
                .putExtra("nick", "小星").putExtra("myNick", "我").putExtra("remark", "")
                .putExtra("otherAvatar", "res://x/1").putExtra("myAvatar", "res://x/2");
    }

    ChatActivity openChat() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent()).setup().get();
        // Drains the looper so history loading and page work posted during setup have landed
        // before the caller reads messageList.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    static String last(ChatActivity chat) {
        // side is a number, so this reads like "1:你好"; it throws if the list is empty.
        ChatItem item = chat.messageList.get(chat.messageList.size() - 1);
        return item.side + ":" + item.text;
    }

    @Test
    public void setupTokenConnectsTheIm() {
        assertEquals("[connected]", calls.toString());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongChatManager.connectionStatus);
    }

    @Test
    public void sentTextIsShownStoredAndToldToJs() {
        ChatActivity chat = openChat();
        List<String> heard = new ArrayList<>();
        chat.wxInstance.addEventListener("sendMsg", PageTest.recorder(heard, "sendMsg"));
        chat.editText.setText("你好");
        chat.mChatSendBtn.performClick();
        assertEquals("1:你好", last(chat));
        assertEquals("[sendMsg]", heard.toString());
        ChatItem sent = chat.messageList.get(chat.messageList.size() - 1);
        // A positive messageId shows the sent message was stored and numbered, which recallMessage
        // later relies on.
        assertTrue(Integer.parseInt(sent.messageId) > 0);
    }

    @Test
    public void aSentEmojiThatIsNotSquareFillsItsSquareSlot() {
        // the shipped emoji art is square; a 15x11 one under a key of its own
        WXApplication.instance.getExpressionMap().put("[e101]", android.R.drawable.arrow_down_float);
        ChatActivity chat = openChat();
        chat.editText.setText("[e101]");
        chat.mChatSendBtn.performClick();
        // Builds the row for the last message with no view to reuse; its tag is the send-side
        // holder.
        android.view.View row = chat.chatAdapter.getView(chat.messageList.size() - 1, null, chat.chatList);
        android.text.Spanned text = (android.text.Spanned) ((ChatSendViewHolder) row.getTag()).chatItemContentText.getText();
        android.text.style.ImageSpan emoji = text.getSpans(0, text.length(), android.text.style.ImageSpan.class)[0];
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) emoji.getDrawable()).getBitmap();
        // The 15x11 drawable is scaled into a full 80x80 bitmap rather than kept at its own
        // aspect.
        assertEquals("80x80", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void aPhotoPickedInTheGalleryIsSentAsAnImage() throws Exception {
        ChatActivity chat = openChat();
        // Image sending is exercised with isVip on.
        chat.isVip = true;
        java.io.File photo = com.alibaba.weex.PickImageTest.galleryPhoto(chat);
        chat.mChatImageButton.performClick();
        com.alibaba.weex.PickImageTest.pickFirstItem(chat);
        ChatItem sent = chat.messageList.get(chat.messageList.size() - 1);
        assertEquals(4, sent.kind);
        assertTrue(sent.text, sent.text.startsWith("file://") && new java.io.File(sent.text.substring(7)).length() < photo.length());
    }

    @Test
    public void receivedTextAppearsInTheOpenChat() {
        ChatActivity chat = openChat();
        // The peer message is handed to the app as received; the idle runs the posted UI update.
        ImServer.deliverFromPeer("u2", text("在吗", "chat"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:在吗", last(chat));
    }

    @Test
    public void historyIsLoadedOldestFirstWhenTheChatOpens() {
        ImServer.deliverFromPeer("u2", text("第一", "chat"));
        ImServer.deliverFromPeer("u2", text("dice_3", "dice"));
        // Stored before the chat opens, with the dice-tagged message between two plain ones, so
        // the history order can be checked.
        ImServer.deliverFromPeer("u2", text("第二", "chat"));
        ChatActivity chat = openChat();
        List<String> texts = new ArrayList<>();
        for (ChatItem item : chat.messageList) texts.add(item.text);
        assertTrue(texts.toString(), texts.indexOf("第一") < texts.indexOf("dice_3"));
        assertTrue(texts.indexOf("dice_3") < texts.indexOf("第二"));
    }

    @Test
    public void conversationListSummarisesEachChat() {
        ImServer.deliverFromPeer("u2", text("在吗", "chat"));
        List<Object> got = new ArrayList<>();
        // Answers through the collector with a list of summary maps; one unread text from u2 gives
        // unreadCount 1 and that text as content.
        WXApplication.instance.weexInstance.callModuleMethod("message", "getNativeConversationList", PageTest.collector(got));
        List<?> list = (List<?>) got.get(0);
        java.util.Map<?, ?> first = (java.util.Map<?, ?>) list.get(0);
        assertEquals("u2", first.get("targetId"));
        assertEquals(1, first.get("unreadCount"));
        assertEquals("在吗", first.get("content"));
    }

    @Test
    public void voiceCallOpensTheCallScreenAndCallsThePeer() {
        ChatActivity chat = openChat();
        WXApplication.instance.weexInstance.callModuleMethod("message", "startVoiceCall", "call-1");
        // Lets the call start finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("isCalling", false));
        assertTrue(app.chat.VoiceCallManager.getInstance().active);
        // The last chatList entry of this summary has extra 105, left in the conversation by the
        // call start.
        java.util.HashMap<String, Object> page = RongChatManager.getInstance().buildConversationSummary("u2", 2, null, -1, 10);
        List<?> sent = (List<?>) page.get("chatList");
        assertEquals(105, ((java.util.Map<?, ?>) sent.get(sent.size() - 1)).get("extra"));
        WXApplication.instance.weexInstance.callModuleMethod("message", "hidePrivateCallWindow", "");
        // hidePrivateCallWindow clears the active call state.
        assertTrue(!app.chat.VoiceCallManager.getInstance().active);
    }

    static Object message(String method, Object... args) {
        // Arguments go straight to the module, so their order and count must match its method.
        return WXApplication.instance.weexInstance.callModuleMethod("message", method, args);
    }

    @Test
    public void taggedSendFromJsIsEchoedInTheOpenChat() {
        ChatActivity chat = openChat();
        message("sendChat", "从页面发的", "u2");
        shadowOf(Looper.getMainLooper()).idle();
        // A send from JS to the peer whose chat is open shows there as a sent row.
        assertEquals("1:从页面发的", last(chat));
    }

    @Test
    public void followLineShowsEachSideItsOwnPartLiveAndFromHistory() {
        ChatActivity chat = openChat();
        // The follow text is split on "|": the sender's own row shows the first part.
        message("follow", "u2", "我的一半|对方的一半");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的一半", chat.messageList.get(chat.messageList.size() - 1).text);
        ImServer.deliverFromPeer("u2", text("他的一半|给我的一半", "follow"));
        shadowOf(Looper.getMainLooper()).idle();
        // A received follow line shows its second part, the half meant for this side.
        assertEquals("给我的一半", chat.messageList.get(chat.messageList.size() - 1).text);
        // Reopening rebuilds messageList from stored history, which must still show each side its
        // own part.
        chat.finish();
        List<String> lines = new ArrayList<>();
        for (ChatItem item : openChat().messageList) lines.add(item.text);
        assertTrue(lines.toString(), lines.containsAll(java.util.Arrays.asList("我的一半", "给我的一半")));
    }

    @Test
    public void aDissolveRequestInTheRowOfAPendingDivorceShowsNoCancelButton() {
        ChatActivity chat = openChat();
        message("sendDivorce", "u2", "d1", "24小时");
        message("sendDissolveRelation", "u2", "op1", 3, "闺蜜", "3天");
        shadowOf(Looper.getMainLooper()).idle();
        // The divorce request is the row before last and the dissolve request is the last.
        int last = chat.messageList.size() - 1;
        // Rendered fresh, the divorce row shows its cancel button.
        android.view.View row = chat.chatAdapter.getView(last - 1, null, chat.chatList);
        ChatSendViewHolder holder = (ChatSendViewHolder) row.getTag();
        assertEquals(android.view.View.VISIBLE, holder.chatCancelButton.getVisibility());
        // Reusing the same view for the dissolve row must hide the cancel button the divorce row
        // turned on. The holder is the same object, so its state is checked directly.
        chat.chatAdapter.getView(last, row, chat.chatList);
        assertEquals("等待对方确认", holder.chatDivorceButton.getText().toString());
        assertEquals(android.view.View.GONE, holder.chatCancelButton.getVisibility());
    }

    @Test
    public void recallingASentMessageLeavesANotice() {
        ChatActivity chat = openChat();
        chat.editText.setText("说错了");
        chat.mChatSendBtn.performClick();
        // messageId is a numeric string; recallMessage takes it as an int.
        int id = Integer.parseInt(chat.messageList.get(chat.messageList.size() - 1).messageId);
        message("recallMessage", id);
        shadowOf(Looper.getMainLooper()).idle();
        // After the recall, the last row is a side-3 notice.
        assertEquals("3:你撤回了一条消息", last(chat));
    }

    @Test
    public void longPressMenuSitsAboveThePressedRowAndFitsNewItems() {
        // A plain activity with a four-row ListView hosts the popup, apart from the chat screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.ListView list = new android.widget.ListView(host);
        list.setAdapter(new android.widget.ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"一", "二", "三", "四"}));
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        app.chat.ui.ListActionPopup popup = new app.chat.ui.ListActionPopup(host);
        app.chat.ui.ListActionPopup.ActionCallback callback = new app.chat.ui.ListActionPopup.ActionCallback() {
            public boolean allowShow(android.view.View parent, android.view.View itemView, int position) {
                return true;
            }

            public void onItemSelected(android.view.View itemView, int position, int action) {
            }

            public void onDismiss() {
            }
        };
        // attachTo installs the list's long-press listener; the callback allows every row.
        popup.attachTo(list, java.util.Arrays.asList("复制"), callback);
        android.view.View row = list.getChildAt(2);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        android.view.WindowManager.LayoutParams window = (android.view.WindowManager.LayoutParams) popup.popupWindow.getContentView().getRootView().getLayoutParams();
        // The popup's bottom edge (window y plus menuHeight) sits at the pressed row's top on
        // screen, the list's screen y plus row.getTop().
        assertEquals(at[1] + row.getTop(), window.y + popup.menuHeight);
        int oneItemWidth = popup.popupWindow.getWidth();
        popup.popupWindow.dismiss();
        // Dismissed and re-attached with three actions, the popup is measured again and must come
        // out wider.
        popup.attachTo(list, java.util.Arrays.asList("复制", "撤回", "转发"), callback);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
        assertTrue(popup.popupWindow.getWidth() > oneItemWidth);
    }

    @Test
    public void chatSettingsAndGreetingModeComeFromJs() {
        // Sixteen positional values. The first is the notice shown as the first message of any
        // chat opened afterwards, which is why this comes before openChat.
        message("setChatConfig", "请文明聊天", 0, 0, 0, 0, 0, 0, null, null, null, 0, 60, 20, 10, 0, 0);
        ChatActivity chat = openChat();
        assertEquals("请文明聊天", chat.messageList.get(0).text);
        // After otherQuitTalk the chat only allows greetings, so the topic button is refused with
        // a toast.
        message("otherQuitTalk", "u2");
        chat.layout_chat_more_topic.performClick();
        assertEquals("打招呼只能发文字消息或赠送礼物", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingCallRingsAndAnswerTellsJs() {
        // the host's media player plays any ringtone file for a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        WXApplication.instance.weexInstance.addEventListener("voiceCallSignal", PageTest.recorder(heard, "signal"));
        // Starts the call screen as an incoming call, with isCalling false.
        message("recvVoiceCall", "1700000000", "小星", "res://x/1");
        Intent ring = shadowOf(main).getNextStartedActivity();
        assertTrue(!ring.getBooleanExtra("isCalling", true));
        assertTrue(app.chat.VoiceCallManager.getInstance().active);
        // Robolectric only records the started intent, so the call screen is built from it by
        // hand.
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, ring).setup().get();
        call.answerCallBtn.performClick();
        assertEquals("[signal]", heard.toString());
        // Answering sends one signal to JS and shows the connecting tip.
        assertEquals("正在建立连接...", call.callTipsTv.getText().toString());
        message("hidePrivateCallWindow", "");
        // Hiding the call window also finishes the open call screen.
        assertTrue(call.isFinishing());
    }

    @Test
    public void chatPageRendersAndGetsTheGiftInfoQueuedBeforeIt() {
        // Only created, not started: the gift message arrives before the page is visible and must
        // wait until it is.
        org.robolectric.android.controller.ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent()).create();
        ChatActivity chat = controller.get();
        List<Object> got = new ArrayList<>();
        chat.wxInstance.addEventListener("showGiftInfo", PageTest.collector(got));
        // The gift line's last field, g7, reaches JS as giftId.
        ImServer.deliverFromPeer("u2", text("送你一朵花", "chat_gift|玫瑰|1|10|res://x/3|0|g7"));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // A single child shows the page was rendered once.
        assertEquals(1, chat.mContainer.getChildCount());
        assertEquals("g7", ((java.util.Map<?, ?>) got.get(0)).get("giftId"));
    }

    /**
     * Polls up to 100 times, 50 ms of real sleep plus a looper drain each, then fails the test if
     * the condition still doesn't hold.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aGiftVideoStillDownloadingIsNotPlayedFromTheCache() throws Exception {
        // 64 KB of zeros. The first request gets half at once, then waits on rest for the other
        // half, so the first download stays partly on disk.
        byte[] video = new byte[64 * 1024];
        java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gift.mp4", exchange -> {
            // Every request after the first gets 404, so the second play can't fetch a full copy
            // of its own.
            if (requests.incrementAndGet() > 1) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, video.length);
                exchange.getResponseBody().write(video, 0, video.length / 2);
                exchange.getResponseBody().flush();
                try {
                    rest.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.getResponseBody().write(video, video.length / 2, video.length / 2);
            }
            exchange.close();
        });
        // A thread pool lets the blocked first handler wait without stalling the next request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        try {
            ChatActivity chat = openChat();
            // The container's child count before any gift, for comparison after each play.
            int shown = chat.mContainer.getChildCount();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gift.mp4";
            java.io.File dir = new java.io.File(chat.getCacheDir(), "vap");
            List<String> calls = new ArrayList<>();
            WXApplication.instance.weexInstance.callModuleMethod("event", "playSVGA", url, 1, PageTest.recorder(calls, "first"));
            // Passes once the vap cache directory holds a file with some bytes, i.e. the first
            // download is under way.
            await(() -> dir.listFiles() != null && dir.listFiles().length > 0 && dir.listFiles()[0].length() > 0);
            // the same gift again while the first download is half way
            WXApplication.instance.weexInstance.callModuleMethod("event", "playSVGA", url, 1, PageTest.recorder(calls, "second"));
            await(() -> calls.contains("second"));
            // The second call has answered but added no view: the half-written file was not
            // played.
            assertEquals(shown, chat.mContainer.getChildCount());
            // Releasing the rest lets the first download finish, after which it plays once.
            rest.countDown();
            await(() -> calls.contains("first"));
            assertEquals(shown + 1, chat.mContainer.getChildCount());
        } finally {
            // Released again so the server thread never waits the full 10 s when the test fails
            // early.
            rest.countDown();
            server.stop(0);
        }
    }
}
