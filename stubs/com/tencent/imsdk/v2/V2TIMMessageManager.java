// Stands in for the Tencent IM SDK's message manager. The local cloud keeps each user's copy of every
// one-to-one message; media files are uploaded to a folder of the app's files; a message reaches its
// receiver's listeners at once if the receiver is logged in here, else at the receiver's next login.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    static final V2TIMMessageManager instance = new V2TIMMessageManager();
    /** user, then peer, then that user's copies of their messages, oldest first */
    private static final Map<String, Map<String, List<V2TIMMessage>>> store = new HashMap<>();
    private static final int KEEP_OFFLINE_SECONDS = 7 * 24 * 3600;
    private static final Random random = new Random();
    private static long lastSeq;

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    static Map<String, List<V2TIMMessage>> conversations(String user) {
        Map<String, List<V2TIMMessage>> conversations = store.get(user);
        if (conversations == null) store.put(user, conversations = new LinkedHashMap<>());
        return conversations;
    }

    static List<V2TIMMessage> messages(String user, String peer) {
        List<V2TIMMessage> messages = conversations(user).get(peer);
        return messages != null ? messages : Collections.emptyList();
    }

    /** Stores a message; true when it opens a new conversation. */
    private static boolean store(String user, String peer, V2TIMMessage msg) {
        Map<String, List<V2TIMMessage>> conversations = conversations(user);
        List<V2TIMMessage> messages = conversations.get(peer);
        if (messages == null) conversations.put(peer, messages = new ArrayList<>());
        messages.add(msg);
        return messages.size() == 1;
    }

    private static V2TIMMessage find(String user, String msgID) {
        for (List<V2TIMMessage> messages : conversations(user).values()) {
            for (V2TIMMessage msg : messages) if (msg.msgID.equals(msgID)) return msg;
        }
        return null;
    }

    static void answer(String url, V2TIMValueCallback<String> callback) {
        V2TIMManager.post(() -> {
            if (url != null) callback.onSuccess(url);
            else callback.onError(V2TIMManager.ERR_FILE_NOT_FOUND, "not uploaded");
        });
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, description, extension));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION, new V2TIMLocationElem(desc, longitude, latitude));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        // The type argument is ignored in this stub; the SDK takes it as the video file's format.
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, duration, snapshotPath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    /** Copies a file into the cloud folder, telling the progress in percent; null if it can't be read. */
    private static File upload(String path, V2TIMSendCallback<V2TIMMessage> progress) {
        File source = path == null || path.isEmpty() ? null : new File(path);
        if (source == null || !source.isFile()) return null;
        // Files are copied into an imcloud folder of the app's own files. Their URLs below are
        // file: URIs of those copies, whereas the SDK gives URLs on its servers.
        File folder = new File(V2TIMManager.getInstance().context.getFilesDir(), "imcloud");
        String name = source.getName();
        File copy = new File(folder, UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        folder.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read, percent = -1;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                if (progress != null && done * 100 / source.length() != percent) {
                    progress.onProgress(percent = (int) (done * 100 / source.length()));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return copy;
    }

    private static BitmapFactory.Options bounds(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        return options;
    }

    /** Uploads the message's files and fills in where they are; false if a file can't be read. */
    private static boolean upload(V2TIMMessage msg, V2TIMSendCallback<V2TIMMessage> progress) {
        if (msg.elem instanceof V2TIMImageElem) {
            V2TIMImageElem image = (V2TIMImageElem) msg.elem;
            File copy = upload(image.getPath(), progress);
            if (copy == null) return false;
            BitmapFactory.Options size = bounds(copy);
            image.imageList.clear();
            image.imageList.add(new V2TIMImageElem.V2TIMImage(copy.getName(), (int) copy.length(), size.outWidth, size.outHeight, Uri.fromFile(copy).toString()));
        } else if (msg.elem instanceof V2TIMSoundElem) {
            V2TIMSoundElem sound = (V2TIMSoundElem) msg.elem;
            File copy = upload(sound.getPath(), progress);
            if (copy == null) return false;
            sound.uuid = copy.getName();
            sound.dataSize = (int) copy.length();
            sound.url = Uri.fromFile(copy).toString();
        } else if (msg.elem instanceof V2TIMVideoElem) {
            V2TIMVideoElem video = (V2TIMVideoElem) msg.elem;
            File copy = upload(video.getVideoPath(), progress);
            File snapshot = upload(video.getSnapshotPath(), null);
            if (copy == null || snapshot == null) return false;
            video.videoUUID = copy.getName();
            video.videoSize = (int) copy.length();
            video.videoUrl = Uri.fromFile(copy).toString();
            BitmapFactory.Options size = bounds(snapshot);
            video.snapshotUUID = snapshot.getName();
            video.snapshotSize = (int) snapshot.length();
            video.snapshotWidth = size.outWidth;
            video.snapshotHeight = size.outHeight;
            video.snapshotUrl = Uri.fromFile(snapshot).toString();
        }
        return true;
    }

    public String sendMessage(V2TIMMessage msg, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        msg.msgID = UUID.randomUUID().toString();
        msg.userID = receiver;
        msg.priority = priority;
        msg.offlinePushInfo = offlinePushInfo;
        msg.message.setLifeTime(onlineUserOnly ? 0 : KEEP_OFFLINE_SECONDS);
        V2TIMManager.post(() -> {
            String sender = V2TIMManager.getInstance().getLoginUser();
            // A groupID that is not null fails here with invalid parameters, as this stub only
            // sends one-to-one messages; the SDK sends to that group instead.
            int code = sender == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN
                    : receiver == null || receiver.isEmpty() || groupID != null ? V2TIMManager.ERR_INVALID_PARAMETERS
                    : !upload(msg, callback) ? V2TIMManager.ERR_FILE_NOT_FOUND : 0;
            if (code != 0) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                V2TIMManager.fail(callback, code, "send failed");
                return;
            }
            V2TIMUserFullInfo profile = V2TIMManager.profile(sender);
            msg.sender = sender;
            msg.nickName = profile.getNickname();
            msg.faceUrl = profile.getFaceUrl();
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.seq = ++lastSeq;
            msg.random = random.nextInt() & 0xffffffffL;
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            // A message for online users only is kept nowhere; the receiver is never logged in on this same instance.
            if (!onlineUserOnly) {
                V2TIMConversationManager.instance.changed(sender, receiver, store(sender, receiver, msg));
                if (!receiver.equals(sender)) {
                    V2TIMMessage copy = msg.receiverCopy();
                    boolean isNew = store(receiver, sender, copy);
                    V2TIMManager.deliver(receiver, () -> {
                        V2TIMConversationManager.instance.changed(receiver, sender, isNew);
                        for (V2TIMAdvancedMsgListener listener : listeners) listener.onRecvNewMessage(copy);
                    });
                }
            }
            callback.onSuccess(msg);
        });
        return msg.msgID;
    }

    /** The user's messages with option's user, newest first, from the begin time (now if 0) back over the period. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null || option.getUserID() == null) {
                V2TIMManager.fail(callback, user == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS, "not logged in or no user");
                return;
            }
            // The get type is ignored, so every page runs from the newest message back to older
            // ones. In the SDK, the get type picks which way the page runs.
            long begin = option.getGetTimeBegin() > 0 ? option.getGetTimeBegin() : System.currentTimeMillis() / 1000;
            long end = option.getGetTimePeriod() > 0 ? begin - option.getGetTimePeriod() : Long.MIN_VALUE;
            List<V2TIMMessage> messages = messages(user, option.getUserID());
            List<V2TIMMessage> page = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && page.size() < option.getCount(); i--) {
                V2TIMMessage msg = messages.get(i);
                if (msg.timestamp <= begin && msg.timestamp >= end) page.add(msg);
            }
            callback.onSuccess(page);
        });
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMMessage> found = new ArrayList<>();
            for (String msgID : messageIDList) {
                V2TIMMessage msg = find(user, msgID);
                if (msg != null) found.add(msg);
            }
            callback.onSuccess(found);
        });
    }

    private static void modify(V2TIMMessage from, V2TIMMessage to) {
        to.cloudCustomData = from.cloudCustomData;
        // Only the cloud custom data and the custom element's data are copied. A changed
        // description, extension or text element is not saved in this stub, although the SDK can
        // also modify a text element.
        if (from.getCustomElem() != null) to.getCustomElem().setData(from.getCustomElem().getData());
    }

    /** Saves the message's custom data and cloud custom data on both sides; the peer's listeners hear of it. */
    public void modifyMessage(V2TIMMessage msg, V2TIMCompleteCallback<V2TIMMessage> callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            V2TIMMessage own = user == null || msg.msgID == null ? null : find(user, msg.msgID);
            if (own == null) {
                callback.onComplete(user == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS, "message not found", msg);
                return;
            }
            modify(msg, own);
            own.localCustomInt = msg.localCustomInt;
            V2TIMMessage theirs = own.userID.equals(user) ? null : find(own.userID, own.msgID);
            if (theirs != null) {
                modify(msg, theirs);
                V2TIMManager.deliver(own.userID, () -> {
                    for (V2TIMAdvancedMsgListener listener : listeners) listener.onRecvMessageModified(theirs);
                });
            }
            callback.onComplete(0, "", own);
        });
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMMessage msg : messages) {
                V2TIMMessage own = find(user, msg.msgID);
                if (own != null && conversations(user).get(own.userID).remove(own)) {
                    V2TIMConversationManager.instance.changed(user, own.userID, false);
                }
            }
            callback.onSuccess();
        });
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        V2TIMManager.post(() -> {
            String user = V2TIMManager.getInstance().getLoginUser();
            if (user == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMMessage> messages = conversations(user).get(userID);
            if (messages != null) {
                messages.clear();
                V2TIMConversationManager.instance.changed(user, userID, false);
            }
            callback.onSuccess();
        });
    }
}
