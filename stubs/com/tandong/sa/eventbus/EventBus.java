// Stand-in for the unavailable SmartAndroid (com.tandong.sa) EventBus: hands on to greenrobot EventBus 2.4 (onEvent*/onEventMainThread by name).
package com.tandong.sa.eventbus;

public class EventBus {
    public static de.greenrobot.event.EventBus getDefault() {
        return de.greenrobot.event.EventBus.getDefault();
    }
}
