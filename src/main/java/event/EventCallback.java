package event;

/**
 * Callback a screen keeps for app events; it declares no methods of its own.
 */
public interface EventCallback {
}
