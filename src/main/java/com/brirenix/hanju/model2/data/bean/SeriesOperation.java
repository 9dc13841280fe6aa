package com.brirenix.hanju.model2.data.bean;

/**
 * One user action on the series page, shared through HanjuSeriesViewModel. type says what to do
 * (1 open a recommended series, 2 recommended series from full screen, 3 play an item of another
 * bucket's episodes, 4 play a forecast of another bucket, 5 play here, 6 move the play position
 * only, 7 select a detail tab); playType (the section) says what is played (1 episode, 2
 * forecast of the episode list, 3 forecast row, 4 qxk segment, 5 tidbit); position is the index
 * in that section; data the clicked item.
 */
public class SeriesOperation {

    private int type;
    private int playType;
    private int position;
    private Object data;

    public SeriesOperation(int type, int playType, int position, Object data) {
        this.type = type;
        this.playType = playType;
        this.position = position;
        this.data = data;
    }

    public SeriesOperation copy() {
        return new SeriesOperation(type, playType, position, data);
    }

    public int getType() {
        return type;
    }

    public int getOpType() {
        return type;
    }

    public int getPlayType() {
        return playType;
    }

    public int getSection() {
        return playType;
    }

    public int getPosition() {
        return position;
    }

    public int getSeriesPos() {
        return position;
    }

    public int getSeriesNo() {
        return position;
    }

    public Object getData() {
        return data;
    }

    public Object getPayload() {
        return data;
    }
}
