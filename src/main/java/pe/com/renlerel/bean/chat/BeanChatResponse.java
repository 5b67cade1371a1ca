package pe.com.renlerel.bean.chat;

/**
 * Reply with chat messages.
 */
public class BeanChatResponse {
}
