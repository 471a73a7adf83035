// Stands in for the Tencent IM SDK's conversation manager: the logged-in user's conversations in the
// local cloud, newest first, and the listeners told of their changes.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    static final V2TIMConversationManager instance = new V2TIMConversationManager();

    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    void changed(String user, String peer, boolean isNew) {
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(new V2TIMConversation(user, peer));
        for (V2TIMConversationListener listener : listeners) {
            if (isNew) listener.onNewConversation(list);
            else listener.onConversationChanged(list);
        }
    }

    void syncFinished() {
        for (V2TIMConversationListener listener : listeners) listener.onSyncServerFinish();
    }

    private static long order(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        return last != null ? last.seq : 0;
    }

    /** nextSeq is the index of the first conversation of the page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> all = new ArrayList<>();
            for (String peer : V2TIMMessageManager.conversations(user).keySet()) all.add(new V2TIMConversation(user, peer));
            all.sort((a, b) -> Long.compare(order(b), order(a)));
            int from = (int) Math.min(nextSeq, all.size());
            // Unlike the SDK's result, this page carries no next cursor or finished flag, and
            // nextSeq is a plain index. With 5 conversations, nextSeq 4 and count 10 give the last
            // one, and nextSeq 5 or more gives an empty page.
            callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, (int) Math.min(from + (long) count, all.size())))));
        });
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMMessageManager.conversations(user).remove(conversationID.substring(conversationID.indexOf('_') + 1));
            callback.onSuccess();
        });
    }
}
