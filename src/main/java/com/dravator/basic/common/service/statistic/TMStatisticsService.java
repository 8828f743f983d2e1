package com.dravator.basic.common.service.statistic;

/**
 * The statistics provider that the app reaches through ARouter
 * (/service/statistic/TMStatisticsService).
 */
public interface TMStatisticsService extends BaseStatisticsService {
}
