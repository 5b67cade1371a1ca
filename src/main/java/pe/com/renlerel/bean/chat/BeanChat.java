/*
 * Models one chat message sent to or received from the server, holding its text, a sender flag and
 * a source string.
 */
package pe.com.renlerel.bean.chat;

import com.google.gson.annotations.Expose;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Modelo bean para los chats enviados y recibidos desde el servidor
 */
public class BeanChat extends BeanHTTP {

    private String bodyMessage;
    @Expose(serialize = false, deserialize = false)
    private boolean demo = false;
    private boolean fromSource;
    /**
     * Not set by the constructor, so it stays null until setSource is called.
     */
    private String source;

    /**
     * This is the only constructor, so every instance is created with an explicit sender flag and
     * body text.
     */
    public BeanChat(boolean fromSource, String bodyMessage) {
        this.fromSource = fromSource;
        this.bodyMessage = bodyMessage;
    }

    public String getBodyMessage() {
        return bodyMessage;
    }

    public String getSource() {
        return source;
    }

    public boolean isDemo() {
        return demo;
    }

    public boolean isFromSource() {
        return fromSource;
    }

    public void setBodyMessage(String bodyMessage) {
        this.bodyMessage = bodyMessage;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setFromSource(boolean fromSource) {
        this.fromSource = fromSource;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
