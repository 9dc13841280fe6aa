package com.brirenix.hanju.contribute.event;

import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;

/**
 * A local draft's upload moved on: its new state and how much of it is sent (0 to 100).
 */
public class VideoDraftEvent {

    public final VideoDraftEntity draft;
    public final int progress;

    public VideoDraftEvent(VideoDraftEntity draft, int progress) {
        this.draft = draft;
        this.progress = progress;
    }
}
