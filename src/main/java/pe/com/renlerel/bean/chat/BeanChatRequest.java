package pe.com.renlerel.bean.chat;

/**
 * Request to send or fetch chat messages.
 */
public class BeanChatRequest {
}
