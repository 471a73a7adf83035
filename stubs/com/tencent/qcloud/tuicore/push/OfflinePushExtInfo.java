// Stands in for TUICore's push extension: who sent a message and what it says, sent as JSON with the
// message's offline push info.
package com.tencent.qcloud.tuicore.push;

public class OfflinePushExtInfo {
    private final BusinessInfo businessInfo = new BusinessInfo();

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public static class BusinessInfo {
        /**
         * Starts at 1, the IM SDK's one-to-one chat type; 2 marks a group chat.
         */
        private int chatType = 1;
        private String senderId;
        private String senderNickName;
        private String faceUrl;
        private String desc;

        public int getChatType() {
            return chatType;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getSenderNickName() {
            return senderNickName;
        }

        public void setSenderNickName(String senderNickName) {
            this.senderNickName = senderNickName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
