/*
 * Receives a route result, or null on failure, with the caller's request code.
 */
package pe.com.renlerel.http;

import pe.com.renlerel.bean.direction.DirectionResult;

public interface DirectionCallback {

    public void onDirectionResult(DirectionResult result, int requestCode);


}
