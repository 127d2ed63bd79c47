package app.settings;

import app.lyrics.MusicState;
import app.lyrics.MusicStateHolder;

public final class NowPlayingCollector implements kotlinx.coroutines.flow.FlowCollector {
    public static final NowPlayingCollector nowPlaying = new NowPlayingCollector(0);
    public static final NowPlayingCollector nowPlayingAlt = new NowPlayingCollector(1);
    public final int classId;

    public NowPlayingCollector(int i) {
        this.classId = i;
    }

    @Override // U4.i_2
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.classId) {
            case 0:
                MusicState musicState = (MusicState) obj;
                if (musicState.getHasTrackInfo()) {
                    String str = musicState.getTitle();
                    // Writes only when a title exists and sourceFlow holds null, so a line from an
                    // active lyric source is never replaced by the track label.
                    if (str != null && MusicStateHolder.INSTANCE.getSourceFlow().getValue() == null) {
                        String str2 = musicState.getArtist();
                        // A missing artist falls back to a fixed label, giving a line like "♪
                        // title · artist".
                        if (str2 == null) {
                            str2 = "未知歌手";
                        }
                        MusicStateHolder.setLyricLine("♪ " + str + " · " + str2);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                MusicState musicState2 = (MusicState) obj;
                if (musicState2.getHasTrackInfo()) {
                    String str3 = musicState2.getTitle();
                    if (str3 != null && MusicStateHolder.INSTANCE.getSourceFlow().getValue() == null) {
                        String str4 = musicState2.getArtist();
                        if (str4 == null) {
                            str4 = "未知歌手";
                        }
                        MusicStateHolder.setLyricLine("♪ " + str3 + " · " + str4);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
