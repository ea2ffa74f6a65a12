package net.fenrezo.xuelets.qualitywork.interfaces;

import java.util.List;

/**
 * The host of a report's paged lists: it loads once and hands each page its rows.
 */
public interface IQualitySummeryProcessor<T> {
    List<T> getData(int position);
}
