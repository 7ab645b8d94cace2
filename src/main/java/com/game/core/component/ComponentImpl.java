/*
 * An empty implementation of Component that adds no members.
 */
package com.game.core.component;

import com.game.core.api.Component;

public class ComponentImpl implements Component {
}
