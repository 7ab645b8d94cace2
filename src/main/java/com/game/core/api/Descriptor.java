/*
 * Declares a contract for supplying a Store along with a class name string.
 */
package com.game.core.api;

import com.game.core.model.Store;

public interface Descriptor {
    Store getStore();
    String getClassName();
}
