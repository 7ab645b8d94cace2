/*
 * Provides the task whose execute method runs as the last step of GameInitializer.init.
 */
package com.game.core.init;

public class Task {
    public void execute() {
    }
}
