package com.lorrono.secretvideorecorder.grid;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the video grid: a header and the tiles listed under it.
 */
public class VideoSection {
    private Header header;
    private List<VideoTile> tiles = new ArrayList<>();

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<VideoTile> getTiles() {
        return tiles;
    }

    public VideoTile[] getTile() {
        return tiles.toArray(new VideoTile[tiles.size()]);
    }

    public static class VideoBase {
        public int headerPosition;
    }

    public static class Header extends VideoBase {
        private String title;

        public Header(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class VideoTile extends VideoBase {
        private int duration;
        private long dateCreated;
        private String name;
        private Bitmap thumbnail;
        private String path;
        private int id;
        private boolean isChecked;
        public String category;

        public VideoTile(int duration, long date, String title, Bitmap thumbnail, String path, int id) {
            this.duration = duration;
            this.dateCreated = date;
            this.name = title;
            this.thumbnail = thumbnail;
            this.path = path;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDuration() {
            return duration;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public long getDateCreated() {
            return dateCreated;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getId() {
            return id;
        }
    }
}
