/*
 * An empty implementation of Store that adds no members.
 */
package com.game.core.impl;

import com.game.core.model.Store;

public class StoreImpl implements Store {
}
