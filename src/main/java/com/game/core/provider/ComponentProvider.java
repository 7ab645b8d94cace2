/*
 * Singleton that builds a new ComponentImpl on every createComponent call and reports that
 * implementation's fully qualified class name.
 */
package com.game.core.provider;

import com.game.core.component.ComponentImpl;
import com.game.core.api.Component;

public class ComponentProvider {
    public static final ComponentProvider INSTANCE = new ComponentProvider();
    
    private ComponentProvider() {
    }
    
    public Component createComponent() {
        return new ComponentImpl();
    }
    
    public String getTargetName() {
        return ComponentImpl.class.getName();
    }
}
