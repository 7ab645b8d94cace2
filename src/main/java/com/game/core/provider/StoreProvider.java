/*
 * Singleton Descriptor that builds one StoreImpl along with its instance. getStore returns that
 * same Store on every call, and getClassName reports StoreImpl's qualified name.
 */
package com.game.core.provider;

import com.game.core.model.Store;
import com.game.core.impl.StoreImpl;
import com.game.core.api.Descriptor;

public class StoreProvider implements Descriptor {
    public static final StoreProvider INSTANCE = new StoreProvider();
    final Store store = new StoreImpl();
    
    private StoreProvider() {
    }
    
    @Override
    public Store getStore() {
        return store;
    }
    
    @Override
    public String getClassName() {
        return StoreImpl.class.getName();
    }
}
