package com.game.core.model;

/**
 * The handler that a Provider exposes.
 */
public interface Handler {
}
