package app.cover;

/** The parts of the lyrics view a custom layout places (BlockSpec.type). */
public enum BlockType {
    COVER,
    TITLE,
    LYRICS,
    PROGRESS,
    CONTROLS,
    BEAT
}
