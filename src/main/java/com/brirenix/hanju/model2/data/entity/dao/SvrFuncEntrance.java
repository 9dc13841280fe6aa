package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * The personal page's function entrances: the server's answer (rescode, items), and what
 * FunctionEntranceDao keeps of it.
 */
public class SvrFuncEntrance extends SvrBaseBean {
    private List<PersonalFunctionEntrance> items;

    public List<PersonalFunctionEntrance> getItems() {
        return items;
    }

    public void setItems(List<PersonalFunctionEntrance> items) {
        this.items = items;
    }
}
