/*
 * Maps one row of the ORMLite table "youtubeplay", keeping an integer progress value for each
 * video id, with a generated row id.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 视频播放进度本地化数据项
 */
@DatabaseTable(tableName = "youtubeplay")
public class YoutubePlayItem implements Serializable {

  @DatabaseField(generatedId = true)
  private int id;
  /**
   * Unique index: inserting a second row with the same videoId fails, so progress for a known
   * video has to be updated in its existing row.
   */
  @DatabaseField(uniqueIndex = true)
  private String videoId;
  @DatabaseField
  private int progress;

  public int getId() {
    return id;
  }

  public int getProgress() {
    return progress;
  }

  public String getVideoId() {
    return videoId;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }
}
