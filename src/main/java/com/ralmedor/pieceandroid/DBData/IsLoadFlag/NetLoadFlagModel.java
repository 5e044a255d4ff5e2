package com.ralmedor.pieceandroid.DBData.IsLoadFlag;

/**
 * One fetch stamp. Type, noteid, startdate, enddate, year and month together form its key.
 */
public class NetLoadFlagModel {
    public String type="";//login  note  product tag record
    public String noteid="";//note id
    public String startdate="";//时间 开始时间
    public String enddate="";//时间 结束时间
    public Integer year=0;
    public Integer month=0;
    /**
     * Milliseconds since the epoch.
     */
    public long timestamp=0;
}
