/*
 * Declares a contract for supplying a Handler along with a text label.
 */
package com.game.core.api;

import com.game.core.model.Handler;

public interface Provider {
    Handler getHandler();
    String getLabel();
}
