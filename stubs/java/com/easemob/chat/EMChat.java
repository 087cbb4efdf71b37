// Stand-in for EaseMob chat SDK 2.x (com.easemob.chat.EMChat): the SDK entry object; the in-memory service needs no set-up.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private boolean debugMode;

    public static EMChat getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
