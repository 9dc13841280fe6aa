/*
 * Carries the two pick lists a profile editor offers, each entry a SvrJobAndHobby, along with
 * whatever SvrBaseBean adds.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The choices a profile offers: the professions and the hobbies.
 */
@ServerData
public class SvrUserCommonData extends SvrBaseBean {
    /**
     * Neither list has an initializer, so each stays null until set.
     */
    private List<SvrJobAndHobby> jobs;
    private List<SvrJobAndHobby> hobbies;

    public List<SvrJobAndHobby> getJobs() {
        return jobs;
    }

    public void setJobs(List<SvrJobAndHobby> jobs) {
        this.jobs = jobs;
    }

    public List<SvrJobAndHobby> getHobbies() {
        return hobbies;
    }

    public void setHobbies(List<SvrJobAndHobby> hobbies) {
        this.hobbies = hobbies;
    }
}
