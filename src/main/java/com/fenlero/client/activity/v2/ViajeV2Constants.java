/*
 * Holds no members; declared final so it cannot be subclassed.
 */
package com.fenlero.client.activity.v2;

public final class ViajeV2Constants {
}
