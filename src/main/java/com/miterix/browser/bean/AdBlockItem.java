/*
 * Maps one row of the ORMLite table "adblock", recording a blocked item with its host name, event
 * name, type, icon bytes and a time value. The id is generated by the database on insert.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 屏蔽广告列表
 */
@DatabaseTable(tableName = "adblock")
public class AdBlockItem implements Serializable {

  @DatabaseField(generatedId = true)
  private int id;
  @DatabaseField
  private String eventName;
  @DatabaseField
  private String type;
  /**
   * Indexed column, so lookups and grouping by host name avoid a full table scan.
   */
  @DatabaseField(index = true)
  private String hostName;
  /**
   * Stored as a binary column; ORMLite needs the explicit BYTE_ARRAY type for a byte[] field.
   */
  @DatabaseField(dataType = DataType.BYTE_ARRAY)
  private byte[] iconBytes;
  @DatabaseField
  private long time;

  public String getEventName() {
    return eventName;
  }

  public String getHostName() {
    return hostName;
  }

  public byte[] getIconBytes() {
    return iconBytes;
  }

  public int getId() {
    return id;
  }

  public long getTime() {
    return time;
  }

  public String getType() {
    return type;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setIconBytes(byte[] iconBytes) {
    this.iconBytes = iconBytes;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    // The label printed is BlockAdItem rather than the class name, and iconBytes is left out.
    return "BlockAdItem{" + "id=" + id + ", hostName='" + hostName + '\''
        + ", eventName='" + eventName + '\'' + ", type='" + type + '\''
        + ", time=" + time + '}';
  }
}
