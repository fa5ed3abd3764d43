package com.as.common.messages;

import java.io.Serializable;

/**
 * Common part of the messages the client exchanges with the application server: the free text
 * slots (old name, user name, fail and flag messages), the message key and the module name.
 * Report code also uses these slots to carry formatted values between steps.
 */
public class BaseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String oldName;
    private String userName;
    private String failMessage;
    private String flagMessage;
    private String msg_key;
    private String moduleName;

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public String getFlagMessage() {
        return flagMessage;
    }

    public void setFlagMessage(String flagMessage) {
        this.flagMessage = flagMessage;
    }

    public String getMsg_key() {
        return msg_key;
    }

    public void setMsg_key(String msg_key) {
        this.msg_key = msg_key;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
