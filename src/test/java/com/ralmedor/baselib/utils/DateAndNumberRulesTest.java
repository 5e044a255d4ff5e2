/*
 * Runs without an Android runtime. dateUtils and the ToolsDate calls are checked on fixed dates
 * around the leap day of 2024. doubleUtils and numberUtil are checked on amounts that a double
 * cannot hold exactly.
 */
package com.ralmedor.baselib.utils;

import static org.junit.Assert.assertEquals;

import com.ralmedor.baselib.tools.ToolsDate;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;

/** The date steps of the ledger periods and the exact amounts of the wage sums. */
public class DateAndNumberRulesTest {

    @Test
    public void datesStepAcrossMonthEnds() {
        assertEquals("2024-02-29", dateUtils.getEndDayofMonth(2024, 2));
        assertEquals("2023-02-28", dateUtils.getEndDayofMonth(2023, 2));
        assertEquals("2023-12-31", dateUtils.getTimes(dateUtils.getEndDayofMonth(2023, 12)));
        assertEquals("2024-02-29", dateUtils.AddMonth1("2024-01-31"));
        assertEquals("2024-02-29", dateUtils.SubMonth1("2024-03-31"));
        assertEquals("2024-01-01", dateUtils.AddDay1("2023-12-31"));
        // a period from account day 15: 2024-01-15 .. 2024-02-14, and the one before it
        assertEquals("2024-02-14", dateUtils.SubDay1(dateUtils.AddMonth1("2024-01-15")));
        // 2024-01-14 less a month is 2023-12-14, and one day more is 2023-12-15, the start of the
        // previous period.
        assertEquals("2023-12-15", dateUtils.AddDay1(dateUtils.SubMonth1(dateUtils.DateStr(2024, 1, 14))));
        assertEquals("2024-02-29", ToolsDate.dayadd(ToolsDate.monthadd1("2024-02-01", false), -1));
        assertEquals(Arrays.asList("2024-02-28", "2024-02-29", "2024-03-01"), dateUtils.getDayArray("2024-02-28", "2024-03-01"));
        assertEquals("周四", dateUtils.getWeekDay("2024-02-29", false));
        assertEquals("今天", dateUtils.getWeekDay(dateUtils.GetDate(), true));
        // date1 is the earlier day, so the difference is negative.
        assertEquals(-1, dateUtils.DiffDay("2024-02-29", "2024-03-01"));
    }

    @Test
    public void amountsAreExactAndTrimmed() {
        assertEquals(0, new BigDecimal("0.3").compareTo(doubleUtils.add(0.1, 0.2)));
        assertEquals(0, new BigDecimal("0.2").compareTo(doubleUtils.sub(0.3, 0.1)));
        assertEquals(5.0, doubleUtils.mul(1.25, 4).doubleValue(), 0);
        // fen from yuan, as the edit pages do: the integer part of amount * 100
        assertEquals("1234", doubleUtils.mul(12.34, 100).toPlainString().split("[.]")[0]);
        assertEquals("10000000", doubleUtils.mul(100000.0, 100).toPlainString().split("[.]")[0]);
        assertEquals("12.5", numberUtil.delete0("12.5000"));
        assertEquals("3", numberUtil.delete0("3.00"));
        assertEquals("100", numberUtil.delete0("100"));
        // "0.0000" loses its trailing zeros to become "0.", then loses the dot, leaving "0".
        assertEquals("0", numberUtil.delete0("0.0000"));
    }
}
