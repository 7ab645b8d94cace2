package com.game.core.model;

/**
 * The store that StoreProvider hands out.
 */
public interface Store {
}
