/*
 * Holds one app version record: its numeric id, name, update level, notes, update time and APK
 * download path. Only vid and filepath can be read.
 */
package com.dalbeza.aifahuo.model;

public class AppVersion {
    private int vid;// 版本号
    private String vname;// 版本名称
    private String updatelevel;// 升级级别
    private String memo;// 更新说明
    private String updated;// 更新时间
    private String filepath;// apk下载地址

    public int getVid() {
        return vid;
    }

    public String getFilepath() {
        return filepath;
    }

}
