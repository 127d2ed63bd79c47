package app.settings;

import app.lyrics.MusicState;
import app.lyrics.MusicStateHolder;

public final class NowPlayingCollector implements U4.i_2 {
    public static final NowPlayingCollector nowPlaying = new NowPlayingCollector(0);
    public static final NowPlayingCollector nowPlayingAlt = new NowPlayingCollector(1);
    public final int classId;

    public NowPlayingCollector(int i) {
        this.classId = i;
    }

    @Override // U4.i_2
    public final Object b(Object obj, z4.c_2 continuation) {
        switch (this.classId) {
            case 0:
                MusicState musicState = (MusicState) obj;
                if (musicState.getHasTrackInfo()) {
                    String str = musicState.title;
                    // Writes only when a title exists and sourceFlow holds null, so a line from an
                    // active lyric source is never replaced by the track label.
                    if (str != null && ((U4.a0_2) MusicStateHolder.sourceFlow.f).getValue() == null) {
                        String str2 = musicState.artist;
                        // A missing artist falls back to a fixed label, giving a line like "♪
                        // title · artist".
                        if (str2 == null) {
                            str2 = "未知歌手";
                        }
                        MusicStateHolder.setLyricLine("♪ " + str + " · " + str2);
                    }
                }
                return v4.o_2.a;
            default:
                MusicState musicState2 = (MusicState) obj;
                if (musicState2.getHasTrackInfo()) {
                    String str3 = musicState2.title;
                    if (str3 != null && ((U4.a0_2) MusicStateHolder.sourceFlow.f).getValue() == null) {
                        String str4 = musicState2.artist;
                        if (str4 == null) {
                            str4 = "未知歌手";
                        }
                        MusicStateHolder.setLyricLine("♪ " + str3 + " · " + str4);
                    }
                }
                return v4.o_2.a;
        }
    }
}
