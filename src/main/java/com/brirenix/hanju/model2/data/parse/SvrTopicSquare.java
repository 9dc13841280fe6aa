package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.TopicInfo;

import java.util.List;

/**
 * One page of the topic square: its board (where new topics go), the list style (abstyle: 1 the
 * picture rows, 2 the compact rows), the topics, newest first, and more (1 while pages follow).
 */
public class SvrTopicSquare extends SvrBaseBean {
    private SvrSquareBoard board;
    private Integer abstyle;
    private List<TopicInfo> topics;
    private int more;

    public SvrSquareBoard getBoard() {
        return board;
    }

    public Integer getAbstyle() {
        return abstyle;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public int getMore() {
        return more;
    }
}
