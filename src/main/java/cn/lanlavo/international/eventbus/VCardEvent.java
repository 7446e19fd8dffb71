/*
 * Carries an event type that stays -1 until set; EVENT_SAVE (0) is the only named value.
 */
package cn.lanlavo.international.eventbus;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class VCardEvent extends BaseEntity {
    public static final int EVENT_SAVE = 0;

    private int EventType = -1;

    public VCardEvent() {
    }

    public int getEventType() {
        return EventType;
    }

    public void setEventType(int eventType) {
        EventType = eventType;
    }
}
