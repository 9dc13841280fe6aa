/*
 * Event carrying a Star, an available value, a list of work category ids and a fromLocal marker
 * through plain getters and setters.
 */
package com.brirenix.hanju.event;

import com.brirenix.hanju.model.db.Star;

import java.util.List;

public class StarDataEvent {
    private Star star;
    private int available;
    private List<Integer> workCates;

    /**
     * Stays 0 unless the four-argument constructor or setFromLocal sets it.
     */
    private int fromLocal = 0;

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }

    public StarDataEvent(Star star, int available, List<Integer> workCates) {
        this.star = star;
        this.available = available;
        this.workCates = workCates;
    }

    /**
     * Same as the three-argument constructor, but also sets fromLocal.
     */
    public StarDataEvent(Star star, int available, List<Integer> workCates, int fromLocal) {
        this.star = star;
        this.available = available;
        this.workCates = workCates;
        this.fromLocal = fromLocal;
    }

    /**
     * Returns the stored list itself, so callers share the instance that the constructor or setter
     * received.
     */
    public List<Integer> getWorkCates() {
        return workCates;
    }

    public void setWorkCates(List<Integer> workCates) {
        this.workCates = workCates;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public Star getStar() {
        return star;
    }

    public void setStar(Star star) {
        this.star = star;
    }
}
