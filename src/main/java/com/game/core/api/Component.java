package com.game.core.api;

/**
 * What ComponentProvider creates.
 */
public interface Component {
}
