package com.brirenix.hanju.base.list.page;

import java.util.List;

/**
 * What shows a paged list: takes the first page (replacing what it showed) and each next page
 * (appended after it).
 */
public interface IPagePresenter<T> {

    void setPageItems(List<T> items);

    void appendPageItems(List<T> items);
}
