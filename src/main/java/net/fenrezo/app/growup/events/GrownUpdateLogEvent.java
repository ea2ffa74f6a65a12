package net.fenrezo.app.growup.events;

import net.fenrezo.app.growup.model.GrowRecordDTO;

/**
 * Posted when a log has changed (comments, likes); the timelines replace their copy of it.
 */
public class GrownUpdateLogEvent {

    public GrowRecordDTO mGrowRecordDTO;

    public GrownUpdateLogEvent(GrowRecordDTO growRecordDTO) {
        mGrowRecordDTO = growRecordDTO;
    }
}
