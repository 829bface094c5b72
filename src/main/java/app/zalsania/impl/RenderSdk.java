/*
 * Acts as a process-wide locator for the rendering interfaces. getInstance returns one shared
 * RenderSdk, whose Components object holds one slot per interface. Each getter creates the default
 * implementation on its first call, stores it in that slot, and returns the stored object on later
 * calls. Because components and its slots are public, code that assigns its own implementation to
 * a slot before the getter runs gets that implementation back instead of the default.
 */
package app.zalsania.impl;

import androidx.annotation.NonNull;

import app.ads.sdk.core.component.Components;
import app.ads.sdk.core.defaults.DynamicRenderFactoryImpl;
import app.ads.sdk.core.defaults.EventReporterImpl;
import app.ads.sdk.core.defaults.RenderProviderImpl;
import app.ads.sdk.core.defaults.SdkInitializerImpl;
import app.ads.sdk.core.defaults.SlotConfigImpl;
import ui.touch.gesture.TouchGestureHandler;
import app.ads.sdk.core.defaults.ViewEventHandlerImpl;
import app.zalsania.api.DynamicRenderFactory;
import app.zalsania.api.EventReporter;
import app.zalsania.api.RenderProvider;
import app.zalsania.api.SdkInitializer;
import app.zalsania.api.SlotConfig;
import app.zalsania.api.TouchEventHandler;
import app.zalsania.api.ViewEventHandler;

/**
 * 渲染组件的单例入口，各组件在首次获取时创建
 */
public class RenderSdk {
    /**
     * The holder class is initialised, and INSTANCE built, only when it is first touched, which
     * getInstance does. This defers construction without explicit locking.
     */
    public static class SingletonHolder {
        public static final RenderSdk INSTANCE = new RenderSdk();
    }

    /**
     * Every getter reads and fills this object, so replacing it makes later getter calls work from
     * the new one.
     */
    public Components components;

    public RenderSdk() {
        if (components == null) {
            components = new Components();
        }
    }

    // ==================== 静态访问 ====================
    public static RenderSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @NonNull
    public SlotConfig getSlotConfig() {
        if (components.slotConfig == null) {
            components.slotConfig = new SlotConfigImpl();
        }
        return components.slotConfig;
    }

    @NonNull
    public SdkInitializer getSdkInitializer() {
        if (components.sdkInitializer == null) {
            components.sdkInitializer = new SdkInitializerImpl();
        }
        return components.sdkInitializer;
    }

    @NonNull
    public EventReporter getEventReporter() {
        if (components.eventReporter == null) {
            components.eventReporter = new EventReporterImpl();
        }
        return components.eventReporter;
    }

    @NonNull
    public RenderProvider getRenderProvider() {
        if (components.renderProvider == null) {
            components.renderProvider = new RenderProviderImpl();
        }
        return components.renderProvider;
    }

    @NonNull
    public ViewEventHandler getViewEventHandler() {
        if (components.viewEventHandler == null) {
            components.viewEventHandler = new ViewEventHandlerImpl();
        }
        return components.viewEventHandler;
    }

    @NonNull
    public DynamicRenderFactory getDynamicRenderFactory() {
        if (components.dynamicRenderFactory == null) {
            components.dynamicRenderFactory = new DynamicRenderFactoryImpl();
        }
        return components.dynamicRenderFactory;
    }

    @NonNull
    public TouchEventHandler getTouchEventHandler() {
        // Unlike the other defaults, which come from app.ads.sdk.core.defaults, the touch handler
        // is TouchGestureHandler from a separate UI package.
        if (components.touchEventHandler == null) {
            components.touchEventHandler = new TouchGestureHandler();
        }
        return components.touchEventHandler;
    }
}
