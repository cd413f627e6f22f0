package com.lorrono.secretvideorecorder.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts an MP4 between two times (seconds) with mp4parser. The start moves back to the sync sample
 * before it so the cut still begins with a key frame.
 */
public class VideoTrimmer {

    public interface OnTrimmerListener {
        void onVideoTrimCompleted();

        void onVideoTrimFailed();
    }

    public static void trimVideoAsync(final long startSec, final long endSec, final String src,
                                      final String dst, final OnTrimmerListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    trimVideo(startSec, endSec, src, dst);
                    success = true;
                } catch (Exception e) {
                    Log.e("VideoTrimmer", "trim failed", e);
                }
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result) {
                            listener.onVideoTrimCompleted();
                        } else {
                            listener.onVideoTrimFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static void trimVideo(double start, double end, String src, String dst) throws IOException {
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeBefore(track, start);
                break;
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            long ticks = 0;
            long from = -1;
            long to = durations.length;
            for (int i = 0; i < durations.length; i++) {
                if (ticks / timescale >= end) {
                    to = i;
                    break;
                }
                if (from == -1 && ticks / timescale >= start) {
                    from = i;
                }
                ticks += durations[i];
            }
            if (from != -1 && from < to) {
                movie.addTrack(new CroppedTrack(track, from, to));
            }
        }
        try {
            if (movie.getTracks().isEmpty()) {
                throw new IOException("Nothing to keep between " + start + "s and " + end + "s");
            }
            Container out = new DefaultMp4Builder().build(movie);
            try (FileOutputStream fos = new FileOutputStream(dst)) {
                out.writeContainer(fos.getChannel());
            }
        } finally {
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    private static double syncTimeBefore(Track track, double cut) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        long ticks = 0;
        double result = 0;
        // Sync sample numbers count from 1.
        for (int i = 0; i < durations.length && ticks / timescale <= cut; i++) {
            if (Arrays.binarySearch(syncSamples, i + 1) >= 0) {
                result = ticks / timescale;
            }
            ticks += durations[i];
        }
        return result;
    }
}
