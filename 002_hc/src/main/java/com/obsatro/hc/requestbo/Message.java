/*
 * Error message body bound to a root element named jserror. No field carries an annotation, so
 * each one is marshalled as a child element named after the field. The append methods build up the
 * main message in place by string concatenation.
 */
package com.obsatro.hc.requestbo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "jserror")
@XmlAccessorType(XmlAccessType.FIELD)
public class Message {

    private String msg;

    private String msgDetails;

    private Info info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Concatenation turns an unset msg into the text "null", so appending "X" before any setMsg
     * call gives "nullX".
     */
    public void appendMsg(String msg) {
        this.msg = this.msg + msg;
    }

    /**
     * Prepends rather than appends. The same null rule applies, so "X" put before an unset msg
     * gives "Xnull".
     */
    public void appendFirstMsg(String msg) {
        this.msg = msg + this.msg;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getMsgDetails() {
        return msgDetails;
    }

    public void setMsgDetails(String msgDetails) {
        this.msgDetails = msgDetails;
    }

    @Override
    public String toString() {
        return "Message [msg=" + msg + ", msgDetails=" + msgDetails + ", info=" + info + "]";
    }

}
